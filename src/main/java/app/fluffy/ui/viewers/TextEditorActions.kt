/*
 * Draws the editor's top-bar buttons and overflow menu, acting directly on state that the screen
 * owns: undo and redo move texts between the two stacks and place the caret, the two find buttons
 * switch the search bar and its replace row, and Save and the menu report their choices through
 * onOptionSelected.
 */
package app.fluffy.ui.viewers

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.FindReplace
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.CoroutineScope

/** What the editor's actions and menu ask the screen to do. */
enum class TextEditorOption { ToggleLineNumbers, ToggleWordWrap, ToggleWhitespace, Save }

/**
 * The top bar's actions. The undo stack holds the texts in the order they were edited, the
 * current text last; undo moves the last one to the redo stack, redo moves it back, and the caret
 * goes where the two texts first differ.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun RowScope.TextEditorActions(
    scope: CoroutineScope,
    context: Context,
    path: String,
    hasChanges: Boolean,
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
) {
    // Shared by undo and redo: moves the top text of from onto to, then puts the caret at the
    // first position where the new current text and the previous one differ. For example, undoing
    // from "abXc" back to "abc" gives a caret of 2.
    fun move(from: MutableState<List<String>>, to: MutableState<List<String>>) {
        // Taken before the move, because afterwards the top of undoStack is the text being
        // switched to.
        val before = undoStack.value.last()
        to.value = to.value + from.value.last()
        from.value = from.value.dropLast(1)
        // Reads undoStack after the move, so it works in both directions; the undo button is
        // enabled only while the stack holds more than one text, so last() has an element here.
        caretOffset.value = undoStack.value.last().commonPrefixWith(before).length
        selection.value = null
    }
    // With one entry left, that entry is the loaded text, so there is nothing earlier to return
    // to.
    Action(Icons.AutoMirrored.Filled.Undo, "Undo", undoStack.value.size > 1) { move(undoStack, redoStack) }
    Action(Icons.AutoMirrored.Filled.Redo, "Redo", redoStack.value.isNotEmpty()) { move(redoStack, undoStack) }
    Action(Icons.Default.Search, "Find", true) {
        // If the bar is closed it opens. If it is open with the replace row, it stays open and
        // loses the row. If it is open without the row, it closes.
        searchOpen.value = !searchOpen.value || showReplace.value
        showReplace.value = false
        if (!searchOpen.value) selection.value = null
    }
    Action(Icons.Default.FindReplace, "Find and replace", true) {
        // The bar's visibility follows the replace row, so turning replace off also closes the
        // search bar.
        showReplace.value = !showReplace.value
        searchOpen.value = showReplace.value
        if (!searchOpen.value) selection.value = null
    }
    Action(Icons.Default.Save, "Save", hasChanges) { onOptionSelected(TextEditorOption.Save) }
    Action(Icons.Default.MoreVert, "More", true) { isMenuOpen.value = true }
    // Remembered here, so it lasts while the menu is opened and closed; it starts at -1.
    val selectedItem = remember { mutableIntStateOf(-1) }
    DropdownMenu(
        expanded = isMenuOpen.value,
        onDismissRequest = { isMenuOpen.value = false },
        content = TextEditorMenuItems(
            onOptionSelected, isMenuOpen, isMenuOpen, selectedItem, language,
            showLineNumbers, wordWrap, showWhitespace, fontSize, fontSizeState
        )
    )
}

/**
 * One top-bar icon button, labelled with label for accessibility; when enabled is false, it does
 * not react to taps.
 */
@Composable
private fun Action(icon: ImageVector, label: String, enabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled) { Icon(icon, contentDescription = label) }
}
