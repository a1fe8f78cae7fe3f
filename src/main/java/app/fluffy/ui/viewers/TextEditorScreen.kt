/*
 * Loads a document through TextEditorScreenEffect, shows it in a monospace field and writes it
 * back on save. Each change to the text goes through edit, which pushes the new text onto the undo
 * stack. The top of that stack drives currentContent and the field, and originalContent marks the
 * last loaded or saved text, so hasChanges is the difference between the two. find and replace
 * work on the field text and keep the current match in selection, which the visual transformation
 * highlights and edit clears. A text that fails strict decoding raises a dialog offering
 * OTHER_CHARSETS.
 */
package app.fluffy.ui.viewers

import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.fluffy.AppGraph
import app.fluffy.data.repository.AppSettings
import app.fluffy.io.DocumentController
import app.fluffy.io.SafIo
import java.io.File
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import kotlinx.coroutines.launch

/**
 * Limits the undo stack to the newest 100 texts; past that, the oldest ones, the loaded text
 * first, drop off and can no longer be reached by undo.
 */
private const val MAX_UNDO = 100

/** What a text that is not valid UTF-8 may be opened as. */
private val OTHER_CHARSETS = listOf("ISO-8859-1", "windows-1252", "UTF-16").map { Charset.forName(it) }

/**
 * Decodes bytes strictly in charset and shows them as the loaded and current text; bytes that are
 * not valid in charset show the charset warning instead. flags: none defined, 0.
 */
internal fun decodeAndShow(
    loadedCharset: MutableState<Charset?>,
    showCharsetWarn: MutableState<Boolean>,
    originalContent: MutableState<String?>,
    currentContent: MutableState<String?>,
    bytes: ByteArray,
    charset: Charset,
    @Suppress("UNUSED_PARAMETER") flags: Int,
) {
    // A decoder from newDecoder reports malformed input by throwing, so one bad byte makes text
    // null instead of a string with replacement characters.
    val text = runCatching { charset.newDecoder().decode(ByteBuffer.wrap(bytes)).toString() }.getOrNull()
    // Set before the early return, so a successful decode in another charset also clears the
    // warning.
    showCharsetWarn.value = text == null
    if (text == null) return
    loadedCharset.value = charset
    originalContent.value = text
    currentContent.value = text
}

/**
 * Edits the text document target (URI and name) and saves it back in the charset it was read in;
 * a read-only document is saved as a new file of its name in the Documents folder.
 */
@Composable
fun TextEditorScreen(io: SafIo, target: Pair<Uri, String>?, finish: () -> Unit) {
    // With no target, the screen composes nothing.
    val (uri, name) = target ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // AppSettings() defaults are used until the settings flow emits.
    val settings by remember { AppGraph.settingsRepository.settingsFlow }.collectAsState(AppSettings())

    // The per-document state here is keyed on uri, so opening another document starts from a fresh
    // load.
    val isLoading = remember(uri) { mutableStateOf(true) }
    val error = remember(uri) { mutableStateOf<String?>(null) }
    val saveError = remember(uri) { mutableStateOf<String?>(null) }
    val showCharsetWarn = remember(uri) { mutableStateOf(false) }
    val rawBytes = remember(uri) { mutableStateOf<ByteArray?>(null) }
    val loadedCharset = remember(uri) { mutableStateOf<Charset?>(null) }
    val originalContent = remember(uri) { mutableStateOf<String?>(null) }
    val currentContent = remember(uri) { mutableStateOf<String?>(null) }
    val isTemporary = remember(uri) { mutableStateOf(false) }
    val saveTarget = remember(uri) { mutableStateOf<Uri?>(null) }
    // Also keyed on uri, so the LaunchedEffect below runs loadFile once for each document.
    val effect = remember(uri) {
        TextEditorScreenEffect(
            context, uri, isLoading, error, saveError, showCharsetWarn, rawBytes, loadedCharset,
            originalContent, currentContent, isTemporary, saveTarget, "Failed to open the file"
        )
    }
    LaunchedEffect(effect) { effect.loadFile() }

    var title by remember(target) { mutableStateOf(name) }
    var field by remember(uri) { mutableStateOf(TextFieldValue("")) }
    val undoStack = remember(uri) { mutableStateOf(listOf<String>()) }
    val redoStack = remember(uri) { mutableStateOf(listOf<String>()) }
    val searchOpen = remember { mutableStateOf(false) }
    val showReplace = remember { mutableStateOf(false) }
    val caretOffset = remember { mutableStateOf<Int?>(null) }
    val selection = remember { mutableStateOf<IntRange?>(null) }
    val scrollOffset = remember { mutableIntStateOf(0) }
    val isMenuOpen = remember { mutableStateOf(false) }
    // Keyed on settings, so any change to the stored settings resets these toggles to the stored
    // values.
    val showLineNumbers = remember(settings) { mutableStateOf(settings.editorLineNumbers) }
    val wordWrap = remember(settings) { mutableStateOf(settings.editorWordWrap) }
    val showWhitespace = remember { mutableStateOf(false) }
    val fontSizeState = remember(settings) { mutableIntStateOf(settings.editorFontSize) }
    val showRenameDialog = remember { mutableStateOf(false) }
    val confirmDiscard = remember { mutableStateOf(false) }
    var showSaveResult by remember { mutableStateOf<String?>(null) }
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // Recomputed on rename, because the language is judged from the title and the document's MIME
    // type.
    val language = remember(title) { EditorLanguage.of(title, context.contentResolver.getType(uri)) }
    // Always false while loading, so the Save button and the discard prompt stay inert until the
    // text is in.
    val hasChanges = !isLoading.value && currentContent.value != originalContent.value

    // A loaded text (or the same bytes in another charset) starts a new history; a save does not.
    LaunchedEffect(originalContent.value) {
        // Still null before the load completes or when decoding fails, so no history starts then.
        val text = originalContent.value ?: return@LaunchedEffect
        // After a save, originalContent equals the top of the stack, so the history is kept. A new
        // load or a recharset produces a different text, and the history is replaced by just that
        // text.
        if (undoStack.value.lastOrNull() != text) {
            undoStack.value = listOf(text)
            redoStack.value = emptyList()
        }
    }
    // Undo and redo change the stacks; the field follows the text on top.
    LaunchedEffect(undoStack.value) {
        // An empty stack means nothing is loaded yet.
        val text = undoStack.value.lastOrNull() ?: return@LaunchedEffect
        currentContent.value = text
        // After a typed edit the field already holds this text and keeps its own caret and
        // selection; only undo and redo replace the field, using caretOffset.
        if (text != field.text) field = TextFieldValue(text, TextRange(caretOffset.value ?: 0))
    }

    // Receives every change from the text field. Only a change of text is pushed onto the history
    // and clears redo and the find match; a caret or selection move only updates field.
    fun edit(value: TextFieldValue) {
        if (value.text != field.text) {
            undoStack.value = (undoStack.value + value.text).takeLast(MAX_UNDO)
            redoStack.value = emptyList()
            currentContent.value = value.text
            selection.value = null
        }
        field = value
    }

    // Case-insensitive and wrapping. It searches from just past the last match, or from the end of
    // the field's selection, then again from the start. For "a b a" and query "a" with the caret
    // at 0, this selects 0, then 4, then 0 again.
    fun find(query: String) {
        val text = field.text
        val from = selection.value?.let { it.last + 1 } ?: field.selection.max
        val at = text.indexOf(query, from, ignoreCase = true).takeIf { it >= 0 } ?: text.indexOf(query, ignoreCase = true)
        // An IntRange, so last is the final matched character and last + 1 is where the next
        // search starts.
        selection.value = if (at < 0) null else at until at + query.length
        if (at < 0) return
        field = field.copy(selection = TextRange(at, at + query.length))
        // Scrolls so that the line holding the match is at the top; 0 when no layout has been
        // measured yet.
        scrollOffset.intValue = layout?.let { it.getLineTop(it.getLineForOffset(at)).toInt() } ?: 0
    }

    // Replaces the match that find selected (or finds the first), or every match when all.
    fun replace(query: String, replacement: String, all: Boolean) {
        val text = field.text
        val match = selection.value
        // Replace-all goes through edit, so it is one undo step; the new TextFieldValue puts the
        // caret at 0.
        if (all) return edit(TextFieldValue(text.replace(query, replacement, ignoreCase = true)))
        // If the selected match was edited away or no longer spells the query, nothing is replaced
        // and this only finds the next match.
        if (match == null || !text.regionMatches(match.first, query, 0, query.length, ignoreCase = true)) return find(query)
        // replaceRange replaces match.first through match.last inclusive, and the caret lands just
        // after the inserted text.
        edit(TextFieldValue(text.replaceRange(match, replacement), TextRange(match.first + replacement.length)))
        // edit has cleared selection, so the search starts at the caret after the replacement, and
        // text inside the replacement is not matched again.
        find(query)
    }

    // Captures the text when called, so edits made while the write runs stay unsaved and
    // hasChanges remains true afterwards.
    fun save() {
        val text = field.text
        val charset = loadedCharset.value ?: Charsets.UTF_8
        scope.launch {
            runCatching {
                // The default encoder reports unmappable characters by throwing. A character that
                // cannot be written in the loaded charset, such as "€" in ISO-8859-1, therefore
                // ends in the "Not saved" dialog instead of being written wrongly.
                val encoded = charset.newEncoder().encode(CharBuffer.wrap(text))
                val bytes = ByteArray(encoded.remaining()).also { encoded.get(it) }
                val dest = if (isTemporary.value) Uri.fromFile(newDocument(title)) else saveTarget.value!!
                DocumentController.write(context, dest, bytes).getOrThrow()
                dest
            }.onSuccess { dest ->
                originalContent.value = text
                // After the first save of a read-only document, later saves overwrite the new
                // file. The title takes that file's display name, which may include the time
                // prefix from newDocument.
                if (isTemporary.value) {
                    isTemporary.value = false
                    saveTarget.value = dest
                    title = io.queryDisplayName(dest)
                    showSaveResult = "Saved as ${dest.path}"
                }
            }.onFailure { saveError.value = "Not saved: ${it.message ?: it.javaClass.simpleName}" }
        }
    }

    // A read-only document only takes the new name, for the file that saving it makes.
    fun rename(newName: String) {
        val current = saveTarget.value
        // Blank names and the unchanged name are ignored.
        if (newName.isBlank() || newName == title) return
        // Without a writable target there is no file yet, so only the title changes, and
        // newDocument uses it at save time.
        if (isTemporary.value || current == null) { title = newName; return }
        val renamed = runCatching {
            if (current.scheme == "file") {
                // Renames within the same folder; a false result from renameTo becomes null.
                File(current.path!!).let { f -> File(f.parentFile, newName).takeIf { f.renameTo(it) } }?.let(Uri::fromFile)
            } else {
                DocumentsContract.renameDocument(context.contentResolver, current, newName)
            }
        }.getOrNull()
        // Shown through the same dialog as save errors.
        if (renamed == null) { saveError.value = "Cannot rename to $newName"; return }
        saveTarget.value = renamed
        title = newName
    }

    // Handles menu choices and the Save button; the toggles change only this screen's state, not
    // the stored settings.
    val onOption: (TextEditorOption) -> Unit = { option ->
        when (option) {
            TextEditorOption.ToggleLineNumbers -> showLineNumbers.value = !showLineNumbers.value
            TextEditorOption.ToggleWordWrap -> wordWrap.value = !wordWrap.value
            TextEditorOption.ToggleWhitespace -> showWhitespace.value = !showWhitespace.value
            TextEditorOption.Save -> save()
        }
    }

    // Focus for the text field, requested once a text is shown.
    val contentFocus = remember { FocusRequester() }
    val nameFocus = remember { FocusRequester() }
    // Content gets focus once a text is shown.
    LaunchedEffect(originalContent.value != null) { runCatching { contentFocus.requestFocus() } }

    // Escape asks before discarding unsaved changes
    val keyHandler: (KeyEvent) -> Boolean = { event ->
        if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
            // Only KeyDown is handled, so the matching key-up does not act a second time.
            // Returning true consumes the event.
            if (hasChanges) confirmDiscard.value = true else finish()
            true
        } else {
            false
        }
    }

    // Back follows the same rule as Escape.
    BackHandler(enabled = true) {
        // Always enabled, so back never leaves the editor with unsaved changes without asking
        // first.
        if (hasChanges) confirmDiscard.value = true else finish()
    }

    // Raised by Escape, back and the top bar whenever hasChanges is true; only Discard calls
    // finish.
    if (confirmDiscard.value) {
        // Tapping outside the dialog cancels it and keeps the edits.
        AlertDialog(
            onDismissRequest = { confirmDiscard.value = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDiscard.value = false
                    finish()
                }) { Text("Discard") }
            },
            dismissButton = {
                TextButton(onClick = { confirmDiscard.value = false }) { Text("Cancel") }
            },
            title = { Text("Discard changes?") },
            text = { Text("You have unsaved changes.") }
        )
    }

    // Closing this dialog in any way other than picking a charset closes the editor.
    if (showCharsetWarn.value) {
        AlertDialog(
            onDismissRequest = finish,
            confirmButton = {
                Row {
                    // One button for each of OTHER_CHARSETS; while rawBytes is null, a tap does
                    // nothing.
                    OTHER_CHARSETS.forEach { charset ->
                        TextButton(onClick = { rawBytes.value?.let { effect.applyCharset(it, charset) } }) { Text(charset.name()) }
                    }
                }
            },
            dismissButton = { TextButton(onClick = finish) { Text("Cancel") } },
            title = { Text("Not UTF-8") },
            text = { Text("The file is not valid UTF-8. Open it as:") }
        )
    }

    // newName is remembered inside this branch, so each time the dialog opens it starts from the
    // current title.
    if (showRenameDialog.value) {
        var newName by remember { mutableStateOf(title) }
        AlertDialog(
            onDismissRequest = { showRenameDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showRenameDialog.value = false
                    rename(newName.trim())
                }) { Text("Rename") }
            },
            dismissButton = { TextButton(onClick = { showRenameDialog.value = false }) { Text("Cancel") } },
            title = { Text("Rename") },
            text = {
                OutlinedTextField(newName, { newName = it }, singleLine = true, modifier = Modifier.focusRequester(nameFocus))
            }
        )
    }

    // A local copy lets the state be smart-cast to non-null.
    val saveResult = saveError.value ?: showSaveResult
    // A save error takes precedence over the "Saved as" message; dismissing clears both.
    if (saveResult != null) {
        AlertDialog(
            onDismissRequest = { showSaveResult = null; saveError.value = null },
            confirmButton = {
                TextButton(onClick = { showSaveResult = null; saveError.value = null }) { Text("OK") }
            },
            title = { Text("Save") },
            text = { Text(saveResult) }
        )
    }

    // onPreviewKeyEvent sees keys before the focused text field does, so Escape works while
    // typing.
    Scaffold(
        modifier = Modifier.onPreviewKeyEvent(keyHandler),
        topBar = TextEditorTopBar(
            title, hasChanges, showRenameDialog, nameFocus, finish, confirmDiscard, scope, context,
            uri.toString(), undoStack, redoStack, searchOpen, showReplace, caretOffset, selection,
            scrollOffset, onOption, isMenuOpen, language, showLineNumbers.value, wordWrap.value,
            showWhitespace.value, fontSizeState.intValue, fontSizeState
        )
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Placed above the content, so it stays visible while the text scrolls.
            if (searchOpen.value) FindBar(showReplace.value, ::find, ::replace)
            val loadError = error.value
            // The order sets priority: the spinner, then the load error, then the text; with none
            // of these, nothing is shown.
            when {
                isLoading.value -> CircularProgressIndicator(Modifier.padding(24.dp))
                loadError != null -> Text(loadError, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(24.dp))
                originalContent.value != null -> {
                    val scheme = MaterialTheme.colorScheme
                    val style = TextStyle(fontFamily = FontFamily.Monospace, fontSize = fontSizeState.intValue.sp, color = scheme.onSurface)
                    val verticalScroll = rememberScrollState()
                    val horizontalScroll = rememberScrollState()
                    // Keyed on the offset value, so finding a second match on the same line does
                    // not scroll back to it.
                    LaunchedEffect(scrollOffset.intValue) { verticalScroll.animateScrollTo(scrollOffset.intValue) }
                    // The vertical scroll is on the Row, so the line numbers and the text scroll
                    // together.
                    Row(Modifier.fillMaxSize().verticalScroll(verticalScroll).padding(8.dp)) {
                        if (showLineNumbers.value) {
                            // Uses the last layout, so wrapped rows get blank entries and numbers
                            // stay level with their lines.
                            Text(lineNumbers(field.text, layout), style = style.copy(color = scheme.outline), modifier = Modifier.padding(end = 12.dp))
                        }
                        // onTextLayout stores the layout that find and lineNumbers read. Syntax
                        // colouring gets null when disabled in settings or for plain text.
                        BasicTextField(
                            value = field,
                            onValueChange = ::edit,
                            textStyle = style,
                            cursorBrush = SolidColor(scheme.primary),
                            onTextLayout = { layout = it },
                            visualTransformation = EditorTransformation(
                                language.takeIf { settings.editorSyntax && it != EditorLanguage.PLAIN },
                                showWhitespace.value,
                                listOf(scheme.primary, scheme.tertiary, scheme.secondary, scheme.outline),
                                selection.value?.let { it to scheme.tertiaryContainer },
                            ),
                            modifier = Modifier.weight(1f).focusRequester(contentFocus)
                                .then(if (wordWrap.value) Modifier else Modifier.horizontalScroll(horizontalScroll))
                        )
                    }
                }
            }
        }
    }
}

/** The search row: find the next match, and with showReplace replace it or every match. */
@Composable
private fun FindBar(showReplace: Boolean, onFind: (String) -> Unit, onReplace: (String, String, Boolean) -> Unit) {
    // Composed only while the bar is open, so closing search clears both fields.
    var query by remember { mutableStateOf("") }
    var replacement by remember { mutableStateOf("") }
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
        OutlinedTextField(query, { query = it }, label = { Text("Find") }, singleLine = true, modifier = Modifier.weight(1f))
        // Empty queries are disabled here, so find and replace never receive one.
        TextButton(onClick = { onFind(query) }, enabled = query.isNotEmpty()) { Text("Next") }
        if (showReplace) {
            OutlinedTextField(replacement, { replacement = it }, label = { Text("Replace with") }, singleLine = true, modifier = Modifier.weight(1f))
            TextButton(onClick = { onReplace(query, replacement, false) }, enabled = query.isNotEmpty()) { Text("Replace") }
            TextButton(onClick = { onReplace(query, replacement, true) }, enabled = query.isNotEmpty()) { Text("Replace all") }
        }
    }
}

/** One number for each line of text, beside the first of the rows that wrapping makes of it. */
private fun lineNumbers(text: String, layout: TextLayoutResult?): String {
    // Falls back to one number for each newline-separated line when there is no layout yet or the
    // layout belongs to a text of a different length; for "a\nb\n" this gives 1, 2 and 3.
    if (layout == null || layout.layoutInput.text.length != text.length) {
        return (1..text.count { it == '\n' } + 1).joinToString("\n")
    }
    var n = 0
    // One entry for each visual row; a row that starts after '\n' gets the next number, and
    // wrapped continuation rows get empty strings. The i == 0 check avoids reading text[-1].
    return (0 until layout.lineCount).joinToString("\n") { i ->
        val start = layout.getLineStart(i)
        if (i == 0 || text[start - 1] == '\n') "${++n}" else ""
    }
}

/** A new file of that name in the Documents folder; a taken name gets a time prefix. */
private fun newDocument(name: String): File {
    // Creates the folder if needed; the result of mkdirs is not checked.
    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).apply { mkdirs() }
    // A name already present is written under the current time in milliseconds, an underscore and
    // the name, so an existing file is never overwritten.
    return File(dir, name).takeIf { !it.exists() } ?: File(dir, "${System.currentTimeMillis()}_$name")
}
