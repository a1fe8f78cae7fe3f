/*
 * Two setting pickers built on AlertDialog: one reports a chosen index at once, the other keeps a
 * slider value locally and reports it only on OK. Neither closes itself when a choice is made; the
 * caller decides that through the callbacks.
 */
package app.fluffy.ui.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** Picks one of options; choosing one reports its index. */
@Composable
fun DropdownSettingDialog(
    title: String,
    options: List<String>,
    selectedIndex: Int,
    onDismiss: () -> Unit,
    onOptionSelected: (Int) -> Unit,
) {
    // confirmButton is empty: a tap on a row calls onOptionSelected immediately, and the dialog
    // stays until the caller stops showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                options.forEachIndexed { index, option ->
                    Row(
                        Modifier.fillMaxWidth().selectable(index == selectedIndex, role = Role.RadioButton) { onOptionSelected(index) }.padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // onClick is null, so the Row's selectable takes the tap and is presented
                        // to accessibility as one radio item.
                        RadioButton(selected = index == selectedIndex, onClick = null)
                        Text(option, Modifier.padding(start = 8.dp))
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** Moves a value between min and max in steps of step; OK reports it. */
@Composable
fun SliderSettingDialog(
    title: String,
    value: Float,
    min: Float,
    max: Float,
    step: Float,
    onDismiss: () -> Unit,
    onValueChange: (Float) -> Unit,
) {
    // Not keyed, so a new value passed while the dialog is shown leaves the slider where it was;
    // Cancel discards the local value.
    val current = remember { mutableFloatStateOf(value) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                // Shown truncated to a whole number, so 7.9 prints 7. With min 0, max 100 and step
                // 10 the slider gets 9 inner stops, which makes 11 positions in all.
                Text(current.floatValue.toInt().toString())
                // Slider counts the stops between the two ends
                Slider(
                    value = current.floatValue,
                    onValueChange = { current.floatValue = it },
                    valueRange = min..max,
                    steps = ((max - min) / step).toInt() - 1,
                )
            }
        },
        confirmButton = { TextButton(onClick = { onValueChange(current.floatValue) }) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
