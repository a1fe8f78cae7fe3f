/*
 * Builds the editor's top app bar: a title row that opens renaming, a back button guarded against
 * losing edits, and an actions area. The bar holds no state of its own. It writes only the
 * MutableStates it is given and passes the rest of the editor state straight through to
 * TextEditorActions. hasChanges is a plain value captured when the lambda is built. The caller
 * must therefore build the bar again for the unsaved-changes marker and the back-button branch to
 * follow edits.
 */
package app.fluffy.ui.viewers

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope

/**
 * Builds the top bar as a lambda. Back first calls freeFocus on dialogFocusRequester. With unsaved
 * changes it then sets confirmDiscard to true instead of calling onBack, so leaving waits for whatever
 * reacts to that flag. Actions are handed to TextEditorActions in positional order, so the
 * argument order must match its parameters.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun TextEditorTopBar(
    title: String,
    hasChanges: Boolean,
    showRenameDialog: MutableState<Boolean>,
    dialogFocusRequester: FocusRequester,
    onBack: () -> Unit,
    confirmDiscard: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    path: String,
    undoStack: MutableState<List<String>>,
    redoStack: MutableState<List<String>>,
    searchOpen: MutableState<Boolean>,
    showReplace: MutableState<Boolean>,
    caretOffset: MutableState<Int?>,
    selection: MutableState<IntRange?>,
    scrollOffset: MutableState<Int>,
    onOptionSelected: (TextEditorOption) -> Unit,
    isMenuOpen: MutableState<Boolean>,
    language: EditorLanguage,
    showLineNumbers: Boolean,
    wordWrap: Boolean,
    showWhitespace: Boolean,
    fontSize: Int,
    fontSizeState: MutableState<Int>,
): @Composable () -> Unit = {
    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().clickable {
                    // The clickable modifier covers the whole full-width row, so tapping the title
                    // text, the asterisk or the empty space all only raise the rename flag.
                    // Showing the dialog is left to whatever observes showRenameDialog.
                    showRenameDialog.value = true
                }
            ) {
                // weight(1f, fill = false) lets a long title shrink and ellipsize on one line, so
                // the asterisk after it stays on screen. A short title still keeps only its
                // natural width and does not push the marker to the far edge.
                Text(
                    text = title,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.weight(1f, fill = false)
                )
                // The asterisk marks unsaved changes. It shows the same hasChanges value that
                // makes the back button ask for confirmation, so the marker and that behaviour
                // always agree.
                if (hasChanges) {
                    // The 4dp gap appears only together with the asterisk, so a saved file's title
                    // has no trailing space.
                    Spacer(Modifier.width(4.dp))
                    // The marker uses the primary colour so that it stands out from the title
                    // text, which uses the default colour.
                    Text(
                        "*",
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        },
        navigationIcon = {
            IconButton(onClick = {
                dialogFocusRequester.freeFocus()
                if (hasChanges) confirmDiscard.value = true else onBack()
            }) {
                // The auto-mirrored arrow flips in right-to-left layouts. "Back" is the label
                // accessibility services read, since the icon has no visible text.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        },
        actions = {
            TextEditorActions(
                scope,
                context,
                path,
                hasChanges,
                undoStack,
                redoStack,
                searchOpen,
                showReplace,
                caretOffset,
                selection,
                scrollOffset,
                onOptionSelected,
                isMenuOpen,
                language,
                showLineNumbers,
                wordWrap,
                showWhitespace,
                fontSize,
                fontSizeState
            )
        }
    )
}
