package app.fluffy.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.ui.components.FileGridItem
import app.fluffy.ui.components.FileListRow
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.viewmodel.FileBrowserViewModel
import app.fluffy.viewmodel.TasksViewModel

/**
 * The Files destination: the current folder as list rows or grid tiles (viewMode 1), New Folder,
 * and while a selection exists Rename (one selected), Copy…, Move…, Zip and Delete; copy, move and
 * zip run as tasks, and the folder is listed again when one ends.
 */
@Composable
fun FilesScreen(vm: FileBrowserViewModel, tasks: TasksViewModel) {
    val settings by vm.appSettings.collectAsState()
    val dir by vm.current.collectAsState()
    val entries by vm.entries.collectAsState()
    val selection by vm.selection.collectAsState()
    val context = LocalContext.current
    val parent = remember(dir) { vm.parent() }
    BackHandler(enabled = parent != null) { parent?.let(vm::open) }

    val onOpenFile = { uri: Uri, name: String -> openFile(context, uri, name) }
    val newFolder = remember { mutableStateOf(false) }
    val renaming = remember { mutableStateOf(false) }
    val zipping = remember { mutableStateOf(false) }
    val folderName = remember { mutableStateOf("") }
    val rename = remember { mutableStateOf("") }
    val zipName = remember { mutableStateOf("") }
    val zipPassword = remember { mutableStateOf("") }
    // Copy (false) or Move (true) while the folder picker is open.
    var picking by remember { mutableStateOf<Boolean?>(null) }
    TextDialog(newFolder, "Create New Folder", "Folder name", folderName, 1, vm::newFolder)
    TextDialog(renaming, "Rename", "New name", rename, 2, vm::renameSelected)
    TextDialog(zipping, "Zip", "Filename", zipName, 3, { tasks.zip(vm.zipRequest(it, zipPassword.value), vm::refresh); zipPassword.value = "" }) {
        OutlinedTextField(zipPassword.value, { zipPassword.value = it }, label = { Text("Password (optional)") }, singleLine = true, visualTransformation = PasswordVisualTransformation())
    }
    picking?.let { move ->
        FolderPicker(vm, { dest -> tasks.copy(vm.takeSelection(), dest, move, vm::refresh); picking = null }) { picking = null }
    }
    // The Surface gives the rows the theme's content colour.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(dir.path ?: "", style = MaterialTheme.typography.titleMedium, maxLines = 1)
            // The actions wrap onto more lines where the screen is narrow.
            FlowRow(verticalArrangement = Arrangement.Center, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                IconButton(onClick = { newFolder.value = true }) { Icon(Icons.Filled.CreateNewFolder, "New Folder") }
                if (selection.isNotEmpty()) {
                    if (selection.size == 1) Button(onClick = { rename.value = selection.first().lastPathSegment.orEmpty(); renaming.value = true }) { Text("Rename") }
                    Button(onClick = { picking = false }) { Text("Copy\u2026") }
                    Button(onClick = { picking = true }) { Text("Move\u2026") }
                    Button(onClick = { zipping.value = true }) { Text("Zip") }
                    Button(onClick = vm::deleteSelected) { Text(stringResource(R.string.delete)) }
                }
            }
            if (settings.viewMode == 1) {
                LazyVerticalGrid(GridCells.Adaptive(160.dp)) {
                    items(entries, key = { it.uri.toString() }) { model ->
                        FileGridItem(
                            model, model.uri in selection, selection.isNotEmpty(), settings.showThumbnails, settings.showFileCount,
                            { vm.select(model.uri, it) }, vm::open, { onOpenFile(it, model.name) }, onOpenFile,
                        )
                    }
                }
            } else {
                LazyColumn {
                    items(entries, key = { it.uri.toString() }) { model ->
                        FileListRow(
                            model, model.uri in selection, selection.isNotEmpty(), settings.showThumbnails, settings.showFileCount,
                            { vm.select(model.uri, it) }, vm::open, { onOpenFile(it, model.name) }, onOpenFile,
                        )
                    }
                }
            }
        }
    }
}

/** Images open in ImageViewerActivity; other files (archives too, until their screen comes) in the system's chooser. */
private fun openFile(context: Context, uri: Uri, name: String) {
    val mime = mimeTypeOf(name)
    if (mime?.startsWith("image/") == true) {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setClassName(context, "app.fluffy.ImageViewerActivity"))
    } else {
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(view, name))
    }
}

/** A dialog that asks for a text; OK runs DuplicatesScreenAction [action]: a blank text is ignored, else [onOk] gets it and the dialog closes. */
@Composable
private fun TextDialog(
    open: MutableState<Boolean>, title: String, label: String, text: MutableState<String>, action: Int, onOk: (String) -> Unit,
    more: @Composable () -> Unit = {},
) {
    if (!open.value) return
    val ok = remember(onOk) { DuplicatesScreenAction(action, text, open) { it: Any? -> onOk(it as String) } }
    AlertDialog(
        onDismissRequest = { open.value = false },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(text.value, { text.value = it }, label = { Text(label) }, singleLine = true)
                more()
            }
        },
        confirmButton = { TextButton(onClick = { ok() }) { Text("OK") } },
        dismissButton = { TextButton(onClick = { open.value = false }) { Text("Cancel") } },
    )
}

/** The in-app folder picker: the storage roots and connections, the shown folder's parent and subfolders; Choose takes the folder shown. */
@Composable
private fun FolderPicker(vm: FileBrowserViewModel, onPick: (Uri) -> Unit, onDismiss: () -> Unit) {
    var dir by remember { mutableStateOf(vm.current.value) }
    val roots by produceState(emptyList<Pair<String, Uri>>()) { value = vm.pickerRoots() }
    val folders by produceState(emptyList<Pair<String, Uri>>(), dir) { value = listOfNotNull(vm.parent(dir)?.let { ".." to it }) + vm.folders(dir) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(dir.path ?: "", maxLines = 1) },
        text = {
            LazyColumn {
                items(roots + folders) { (name, uri) -> TextButton(onClick = { dir = uri }) { Text(name) } }
            }
        },
        confirmButton = { TextButton(onClick = { onPick(dir) }) { Text("Choose") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
