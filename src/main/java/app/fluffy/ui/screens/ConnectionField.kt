/*
 * Wraps OutlinedTextField as a full-width labelled field. When secret is set it swaps in
 * PasswordVisualTransformation, so only the display is masked and onValueChange still receives the
 * plain text.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation

/** One text field of the connection editor; a secret one shows dots. */
@Composable
internal fun ConnectionField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    singleLine: Boolean = false,
    secret: Boolean = false,
) {
    // singleLine is false by default, so the field can take more than one line unless the caller
    // asks for one.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = singleLine,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
    )
}
