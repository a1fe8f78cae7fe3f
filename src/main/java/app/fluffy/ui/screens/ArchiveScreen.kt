/*
 * Lists an archive's entries by walking it with the extract engine, then starts extract tasks for
 * all, selected or single entries, and opens tapped entries through openExtracted. The listing
 * runs in a LaunchedEffect keyed on the URI and a retry counter. A wrong-password ZipException
 * raises the password dialog, and its OK bumps the counter so the walk runs again with the typed
 * password. The same password state feeds the extract tasks and openExtracted. pendingExtract
 * carries a single entry's Extract from the list item into a task.
 */
package app.fluffy.ui.screens

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.fluffy.AppGraph
import app.fluffy.R
import app.fluffy.archive.ArchiveEngine
import app.fluffy.archive.extractAll
import app.fluffy.data.repository.AppSettings
import app.fluffy.ui.viewers.TextEditorScreenEffect
import app.fluffy.ui.viewers.openExtracted
import app.fluffy.viewmodel.TasksViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lingala.zip4j.exception.ZipException
import org.koin.core.component.get

/**
 * The entries of the archive [uri] (read through the engine, nothing written); Extract all, or the selected entries, or
 * one entry's Extract, runs as an extract task into [dir], the archive's folder; a tapped entry opens. An encrypted ZIP asks
 * for its password first.
 */
@Composable
fun ArchiveScreen(uri: Uri, dir: Uri, tasks: TasksViewModel, onEnd: () -> Unit) {
    // A last segment such as Download/a.zip gives a.zip; a URI with no last segment gives an empty
    // name.
    val name = remember(uri) { uri.lastPathSegment.orEmpty().substringAfterLast('/') }
    // Stays null until a listing succeeds; while it is null, Extract all is disabled and the list
    // area shows the error or a wait message.
    var entries by remember { mutableStateOf<List<ArchiveEngine.Entry>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    val password = remember { mutableStateOf("") }
    var asking by remember { mutableStateOf(false) }
    // Raising tries is the only way to rerun the listing for the same URI.
    var tries by remember { mutableStateOf(0) }
    val selection = remember { mutableStateMapOf<String, Boolean>() }
    val selectionMode = remember { mutableStateOf(false) }
    // Set by an entry item; the effect below turns it into a one-path extract and clears it.
    val pendingExtract = remember { mutableStateOf<ArchiveEngine.Entry?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settings by AppGraph.settingsRepository.settingsFlow.collectAsState(AppSettings())
    val effect = remember(uri) { TextEditorScreenEffect(context, uri) }
    val archiveName = remember(uri) { mutableStateOf(name) }
    // A tapped entry is extracted into the cache and opened as Files opens a file; a failure shows a snackbar.
    val open = { entry: ArchiveEngine.Entry ->
        scope.launch {
            effect.openExtracted(entry.path, AppGraph.get(), AppGraph.io, AppGraph.get(), entry, settings, archiveName, password, AppGraph.get(), "Cannot open ${entry.name}", scope)
        }
    }
    // paths null means the whole archive; a blank password is passed as null, and onEnd goes to
    // the task.
    val extract = { paths: List<String>? -> tasks.extract(uri, dir, name, password.value.ifBlank { null }, paths, onEnd) }
    LaunchedEffect(uri, tries) {
        // Entries gather in a local list and replace entries only on success, so a failed walk
        // leaves the previous list, or null, in place.
        val found = mutableListOf<ArchiveEngine.Entry>()
        runCatching {
            withContext(Dispatchers.IO) {
                // Each path the engine reports becomes an Entry named by its last segment, so
                // docs/a.txt becomes a.txt; progress reports are ignored.
                AppGraph.get<ArchiveEngine>().extractAll(AppGraph.io, uri, name, { path ->
                    found += ArchiveEngine.Entry(path.substringAfterLast('/'), path); null
                }, password.value.ifBlank { null }?.toCharArray(), { _, _ -> })
            }
        }.onSuccess { entries = found; error = null }.onFailure {
            error = it.message ?: it.toString()
            // Only zip4j's WRONG_PASSWORD type opens the dialog; any other failure just shows its
            // message in place of the list.
            asking = (it as? ZipException)?.type == ZipException.Type.WRONG_PASSWORD
        }
    }
    // Clearing the value reruns this effect with null, which does nothing.
    LaunchedEffect(pendingExtract.value) { pendingExtract.value?.let { extract(listOf(it.path)); pendingExtract.value = null } }
    if (asking) AlertDialog(
        onDismissRequest = { asking = false },
        title = { Text(stringResource(R.string.password_required)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The last failure message shows above the field, so after another wrong password
                // the user sees why.
                error?.let { Text(it) }
                OutlinedTextField(password.value, { password.value = it }, label = { Text("Password") }, singleLine = true, visualTransformation = PasswordVisualTransformation())
            }
        },
        confirmButton = { TextButton(onClick = { asking = false; tries++ }) { Text("OK") } },
        dismissButton = { TextButton(onClick = { asking = false }) { Text("Cancel") } },
    )
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(name, style = MaterialTheme.typography.titleLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = { extract(null) }, enabled = entries != null) { Text(stringResource(R.string.extract_all)) }
                Button(onClick = { selectionMode.value = !selectionMode.value }) { Text(stringResource(R.string.select_entries)) }
                // Only paths whose flag is true are extracted, and the map is cleared once the
                // task is requested.
                if (selectionMode.value) Button(onClick = { extract(selection.filterValues { it }.keys.toList()); selection.clear() }) {
                    Text(stringResource(R.string.extract_selected))
                }
            }
            val list = entries
            if (list == null) Text(error ?: stringResource(R.string.please_wait))
            else LazyColumn {
                // Keyed by path, so each row's state follows its entry; the Box makes the whole
                // row open its entry on a tap.
                items(list, key = { it.path }) { Box(Modifier.clickable { open(it) }) { ArchiveEntryItem(it, selection, selectionMode, pendingExtract) } }
            }
        }
    }
}
