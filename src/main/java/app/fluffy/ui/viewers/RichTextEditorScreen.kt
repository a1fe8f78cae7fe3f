/*
 * Loads a document from a uri into a rich-text editor state, tracks unsaved edits and lets the
 * user format, add links, save or leave. On launch the text is read on the IO dispatcher and
 * parsed as Markdown or HTML according to isMarkdown. A snapshot flow then sets pendingUri
 * whenever the serialized output changes. The system back and the app bar arrow share one leave
 * lambda, which opens a discard dialog while pendingUri is set. Saving is handed to
 * RichTextUriAction together with pendingUri, dialogOpen and pendingMessage, and LinkDialog passes
 * a text and an address to the state's addLink.
 */
package app.fluffy.ui.viewers

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.FormatListBulleted
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.FormatStrikethrough
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import app.fluffy.AppGraph
import app.fluffy.ui.screens.RichTextUriAction
import app.fluffy.ui.screens.isMarkdown
import com.mohamedrejeb.richeditor.model.rememberRichTextState
import com.mohamedrejeb.richeditor.ui.material3.RichTextEditor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.withContext

/**
 * Edits an HTML or Markdown document (*.md) with a formatting toolbar, a link dialog and a save
 * button. Back with unsaved changes asks first.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RichTextEditorScreen(uri: Uri, fileName: String, onBackClick: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state = rememberRichTextState()
    // Starts true, so the save button stays hidden until the first load attempt ends, whether it
    // succeeded or failed.
    val busy = remember { mutableStateOf(true) }
    // The document's uri while it has unsaved changes, else null.
    val pendingUri = remember { mutableStateOf<Uri?>(null) }
    // The leave dialog.
    val dialogOpen = remember { mutableStateOf(false) }
    // Error text from a failed load, shown above the editor; null shows nothing.
    val pendingMessage = remember { mutableStateOf<String?>(null) }
    // Whether LinkDialog is in the composition.
    val linkDialog = remember { mutableStateOf(false) }

    // Keyed on uri, so a different uri cancels the running load and its change collector and
    // starts both again.
    LaunchedEffect(uri) {
        val markdown = isMarkdown(uri)
        try {
            // use closes the stream even when reading throws, and the whole file is read into one
            // string.
            val text = withContext(Dispatchers.IO) { AppGraph.io.openIn(uri).use { it.reader().readText() } }
            if (markdown) state.setMarkdown(text) else state.setHtml(text)
        } catch (e: Exception) {
            // On failure the editor stays empty, but busy is still cleared below and the change
            // collector still starts.
            pendingMessage.value = e.message ?: e.toString()
        }
        // This must run before collecting, because collect suspends for the rest of the effect.
        // The first value the flow emits is the freshly loaded text, and drop(1) skips it, so
        // loading alone never marks the document dirty.
        busy.value = false
        // A change is one that the saved document would show: the editor's own layout passes are none.
        snapshotFlow { state.annotatedString.let { if (markdown) state.toMarkdown() else state.toHtml() } }
            .drop(1).collect { pendingUri.value = uri }
    }

    // Both back paths use this lambda, so neither leaves with unsaved changes without asking
    // first.
    val leave = { if (pendingUri.value != null) dialogOpen.value = true else onBackClick() }
    // The handler is always enabled, so system back never bypasses leave.
    BackHandler(onBack = leave)

    // Each triple holds an icon, its label used as the content description, and the click action.
    // Link only opens the dialog and does not change the state itself.
    val tools = listOf(
        Triple(Icons.Default.FormatBold, "Bold") { state.toggleSpanStyle(SpanStyle(fontWeight = FontWeight.Bold)) },
        Triple(Icons.Default.FormatItalic, "Italic") { state.toggleSpanStyle(SpanStyle(fontStyle = FontStyle.Italic)) },
        Triple(Icons.Default.FormatUnderlined, "Underline") { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.Underline)) },
        Triple(Icons.Default.FormatStrikethrough, "Strikethrough") { state.toggleSpanStyle(SpanStyle(textDecoration = TextDecoration.LineThrough)) },
        Triple(Icons.AutoMirrored.Filled.FormatListBulleted, "Bulleted list") { state.toggleUnorderedList() },
        Triple(Icons.Default.FormatListNumbered, "Numbered list") { state.toggleOrderedList() },
        Triple(Icons.Default.Code, "Code") { state.toggleCodeSpan() },
        Triple(Icons.Default.Link, "Link") { linkDialog.value = true },
    )
    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { Text(fileName) },
                    navigationIcon = { IconButton(onClick = leave) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
                    actions = {
                        // Hidden while the document loads.
                        if (!busy.value) {
                            // Enabled only while pendingUri is set, that is, after at least one
                            // edit since the load.
                            IconButton(
                                onClick = RichTextUriAction(scope, state, context, uri, pendingUri, dialogOpen, pendingMessage),
                                enabled = pendingUri.value != null,
                            ) { Icon(Icons.Default.Save, "Save") }
                        }
                    },
                )
                // The row scrolls sideways, so all eight tool buttons stay reachable on narrow
                // screens.
                Row(Modifier.horizontalScroll(rememberScrollState())) {
                    tools.forEach { (icon, label, action) -> IconButton(onClick = action) { Icon(icon, label) } }
                }
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Only a load failure sets this here; the save action also receives the holder.
            pendingMessage.value?.let { Text(it, Modifier.padding(8.dp)) }
            RichTextEditor(state, Modifier.fillMaxSize())
        }
    }

    // The dialog closes before addLink runs. Because LinkDialog then leaves the composition, its
    // remembered fields start empty the next time it opens.
    if (linkDialog.value) {
        LinkDialog(onDismiss = { linkDialog.value = false }) { text, url ->
            linkDialog.value = false
            state.addLink(text, url)
        }
    }
    if (dialogOpen.value) {
        // Discard calls onBackClick directly, without closing the dialog or saving. Cancel and a
        // tap outside only close it.
        AlertDialog(
            onDismissRequest = { dialogOpen.value = false },
            confirmButton = { TextButton(onClick = onBackClick) { Text("Discard") } },
            dismissButton = { TextButton(onClick = { dialogOpen.value = false }) { Text("Cancel") } },
            title = { Text("Discard changes?") },
            text = { Text("You have unsaved changes.") },
        )
    }
}

/** Two fields, the link's text and its address; Add and the keyboard's Done submit once both are filled. */
@Composable
private fun LinkDialog(onDismiss: () -> Unit, callback: (String, String) -> Unit) {
    val title = remember { mutableStateOf("") }
    val body = remember { mutableStateOf("") }
    // isNotBlank makes fields that hold only whitespace count as empty.
    val ready = title.value.isNotBlank() && body.value.isNotBlank()
    // ready is checked again here, because the keyboard's Done calls submit without going through
    // the Add button's enabled flag.
    val submit = { if (ready) callback(title.value, body.value) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = submit, enabled = ready) { Text("Add") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Link") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(title.value, { title.value = it }, Modifier.fillMaxWidth(), label = { Text("Text") }, singleLine = true)
                OutlinedTextField(
                    body.value, { body.value = it }, Modifier.fillMaxWidth(), label = { Text("Address") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done), keyboardActions = KeyboardActions(onDone = { submit() }),
                )
            }
        },
    )
}
