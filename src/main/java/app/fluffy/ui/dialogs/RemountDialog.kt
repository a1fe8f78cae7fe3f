/*
 * Shows the approver's pending request as an allow or deny dialog, and marks the approver's UI as
 * present for as long as this composable stays composed. Each answer stores the Remember choice on
 * the request, then completes the request's result.
 */
package app.fluffy.ui.dialogs

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.fluffy.shell.RemountApprover

/** Answers RemountApprover's questions while it is shown: allow or deny a shell write, remembered if asked. */
@Composable
fun RemountDialog(approver: RemountApprover) {
    // Registered before the early return, so uiActive stays true even while no request is pending.
    DisposableEffect(approver) {
        approver.uiActive.set(true)
        onDispose { approver.uiActive.set(false) }
    }
    val request = approver.request.collectAsState().value ?: return
    // Keyed on the request, so every new request starts unchecked.
    var remember by remember(request) { mutableStateOf(false) }
    // approve() reads remember once the result is complete, so it is set first.
    val answer = { granted: Boolean -> request.remember = remember; request.result.complete(granted) }
    // Dismissing by back or by a tap outside answers false, the same as Deny.
    AlertDialog(
        onDismissRequest = { answer(false) },
        title = { Text("Write to ${request.mount}?") },
        text = {
            Row(Modifier.toggleable(remember) { remember = it }, verticalAlignment = Alignment.CenterVertically) {
                // onCheckedChange is null, so a tap on the box falls through to the Row's
                // toggleable and flips the value once.
                Checkbox(remember, null)
                Text("Remember")
            }
        },
        confirmButton = { TextButton({ answer(true) }) { Text("Allow") } },
        dismissButton = { TextButton({ answer(false) }) { Text("Deny") } },
    )
}
