/*
 * Runs a duplicate scan for the given folder URI and shows the result as cards of identical files.
 * Each card has a checkbox per file and a Keep best, and one Delete covers everything selected.
 * State comes from the view model's flow: selection changes go back through toggle and keepBest,
 * and the scan restarts whenever scope changes. Delete only opens a confirmation; its confirm uses
 * DialogConfirmAction to pass a copy of the selection to onDelete.
 */
package app.fluffy.ui.screens

import android.net.Uri
import android.text.format.Formatter
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.util.DuplicateScanner
import app.fluffy.util.DuplicateScanner.DuplicateGroup
import app.fluffy.viewmodel.DuplicatesViewModel

/** Duplicates under scope (a folder URI): the groups of identical files; Delete hands the selected files to onDelete after a confirmation. */
@Composable
fun DuplicatesScreen(vm: DuplicatesViewModel, scope: String, onDelete: (List<Uri>) -> Unit) {
    val state = vm.state.collectAsState()
    val confirm = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Keyed on scope, so a recomposition does not rescan the same folder string.
    LaunchedEffect(scope) { vm.scan(Uri.parse(scope)) }
    val result = state.value.result
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(Uri.parse(scope).path ?: "", style = MaterialTheme.typography.titleMedium, maxLines = 1)
            // The spinner covers both an active scan and the time before the first result arrives.
            if (state.value.isScanning || result == null) {
                CircularProgressIndicator()
            } else {
                // With limited set, the groups cover only the files read before MAX_FILES was
                // reached.
                if (result.limited) Text("The scan stopped after ${DuplicateScanner.MAX_FILES} files; the rest of the folder was not compared.")
                if (result.groups.isEmpty()) Text("No duplicates found")
                else Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.duplicates_selected, state.value.selected.size), Modifier.weight(1f))
                    // Disabled when nothing is selected, so the confirmation never asks about zero
                    // files.
                    Button(onClick = { confirm.value = true }, enabled = state.value.selected.isNotEmpty()) { Text(stringResource(R.string.delete)) }
                }
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // keepBest gets the whole group, and the size text is formatted once per group
                    // from group.size.
                    items(result.groups) { group ->
                        DuplicateGroupCard(group, state.value.selected, Formatter.formatFileSize(context, group.size), vm::toggle) { vm.keepBest(group) }
                    }
                }
            }
        }
    }
    if (confirm.value) {
        // The count in the text is read when the dialog composes. Confirm copies the selected set
        // to a list, closes the dialog, then calls onDelete with the copy.
        AlertDialog(
            onDismissRequest = { confirm.value = false },
            text = { Text("Delete ${state.value.selected.size} files?") },
            confirmButton = { TextButton(onClick = { DialogConfirmAction(0, state, confirm, onDelete).invoke() }) { Text(stringResource(R.string.delete)) } },
            dismissButton = { TextButton(onClick = { confirm.value = false }) { Text("Cancel") } },
        )
    }
}

/** One group of identical files: their size, each file's path with a checkbox, and Keep best. */
@Composable
fun DuplicateGroupCard(group: DuplicateGroup, selected: Set<Uri>, sizeText: String, onToggle: (Uri) -> Unit, onKeepBest: () -> Unit) {
    // Each card gets the shared selected set and reports taps by URI, so one state drives every
    // group.
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Reads as the file count times sizeText, for example 3 × 1.2 MB.
                Text("${group.files.size} × $sizeText", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                TextButton(onClick = onKeepBest) { Text("Keep best") }
            }
            group.files.forEach { uri ->
                Row(Modifier.fillMaxWidth().toggleable(uri in selected) { onToggle(uri) }, verticalAlignment = Alignment.CenterVertically) {
                    // onCheckedChange is null, so the Row's toggleable handles the tap and flips
                    // the file once.
                    Checkbox(checked = uri in selected, onCheckedChange = null)
                    // A long path is cut to one line with an ellipsis.
                    Text(uri.path ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
