/*
 * Builds the content of a dropdown menu as a ColumnScope lambda for the text editor: a language
 * row, three checkbox rows for line numbers, wrapping and whitespace markers, and a font-size row.
 * Every row closes the menu by clearing menuOpen. The toggle rows report their choice through
 * onOption and leave the actual state change to the caller. The language and font-size rows change
 * the passed MutableStates directly instead. Labels and checkboxes read the plain parameters, so
 * they show new values only after the caller builds the lambda again.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * The checkboxes have a null onCheckedChange, so only a click on the row toggles anything. The
 * language row highlights its label from isMenuOpen, but its click sets menuOpen and resets
 * selectedItem to -1. The font-size row adds 2 while the size is below 24 and otherwise wraps back
 * to 8. For example 22 becomes 24 and then 8, and an odd 23 becomes 25 and then 8. Its label shows
 * fontSize rather than fontSizeState.
 */
fun TextEditorMenuItems(
    onOption: (TextEditorOption) -> Unit,
    isMenuOpen: MutableState<Boolean>,
    menuOpen: MutableState<Boolean>,
    selectedItem: MutableState<Int>,
    language: EditorLanguage,
    showLineNumbers: Boolean,
    wordWrap: Boolean,
    showWhitespace: Boolean,
    fontSize: Int,
    fontSizeState: MutableState<Int>,
): @Composable ColumnScope.() -> Unit = {
    DropdownMenuItem(
        text = {
            Text(
                text = language.displayName,
                style = MaterialTheme.typography.labelLarge,
                color = if (isMenuOpen.value) MaterialTheme.colorScheme.primary else Color.Unspecified
            )
        },
        onClick = {
            menuOpen.value = false
            selectedItem.value = -1
        },
        leadingIcon = { Icon(Icons.Default.Edit, contentDescription = null) }
    )
    DropdownMenuItem(
        text = {
            Text(
                text = "Line numbers",
                style = MaterialTheme.typography.labelMedium
            )
        },
        onClick = {
            onOption(TextEditorOption.ToggleLineNumbers)
            menuOpen.value = false
        },
        trailingIcon = {
            Checkbox(
                checked = showLineNumbers,
                onCheckedChange = null
            )
        }
    )
    DropdownMenuItem(
        text = {
            Text(
                text = "Wrap lines",
                style = MaterialTheme.typography.labelMedium
            )
        },
        onClick = {
            onOption(TextEditorOption.ToggleWordWrap)
            menuOpen.value = false
        },
        trailingIcon = {
            Checkbox(
                checked = wordWrap,
                onCheckedChange = null
            )
        }
    )
    DropdownMenuItem(
        text = {
            Text(
                text = "Whitespace markers",
                style = MaterialTheme.typography.labelMedium
            )
        },
        onClick = {
            onOption(TextEditorOption.ToggleWhitespace)
            menuOpen.value = false
        },
        trailingIcon = {
            Checkbox(
                checked = showWhitespace,
                onCheckedChange = null
            )
        }
    )
    DropdownMenuItem(
        text = {
            Text(
                text = "Font size: ${fontSize}sp",
                style = MaterialTheme.typography.labelMedium
            )
        },
        onClick = {
            menuOpen.value = false
            val old: Int = fontSizeState.value
            fontSizeState.value = if (old < 24) old + 2 else 8
        },
        leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) }
    )
}
