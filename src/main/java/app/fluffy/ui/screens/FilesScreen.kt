/*
 * Draws the file browser from the view model's flows (settings, current folder, entries, selection
 * and details) and routes every action back to it or to the task view model. The dialogs are plain
 * booleans and text states held here: each TextDialog confirms through DialogConfirmAction, a
 * non-null picking shows the in-app FolderPicker, and a non-null details shows the details dialog.
 * Tapping a file calls openFile, which picks an image viewer, a built-in viewer through onView, or
 * the system chooser, and copies remote files into the cache first when the setting asks for it.
 * Bookmarks come from BookmarksRepository and sit beside the places in the quick-access strip.
 */
package app.fluffy.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.text.format.Formatter
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.BookmarkRemove
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import app.fluffy.AppGraph
import app.fluffy.R
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.Bookmark
import app.fluffy.data.repository.BookmarksRepository
import app.fluffy.remote.RemoteManager
import app.fluffy.ui.components.FileGridItem
import app.fluffy.ui.components.FileListRow
import app.fluffy.ui.components.TvComponentContent
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.viewmodel.FileBrowserViewModel
import app.fluffy.viewmodel.QuickAccessItem
import app.fluffy.viewmodel.TasksViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get

/**
 * The Files destination: the current folder as list rows or grid tiles (viewMode 1), New Folder, and while a
 * selection exists Rename (one selected), Copy…, Move…, Zip, Details and Delete; copy, move and zip run as tasks,
 * and the folder is listed again when one ends. onView(uri, name, isMedia) asks the shell for a built-in viewer;
 * Duplicates hands the folder to onDuplicates.
 */
@Composable
fun FilesScreen(vm: FileBrowserViewModel, tasks: TasksViewModel, onView: (Uri, String, Boolean) -> Unit, onDuplicates: (String) -> Unit = {}, onOpenArchive: (Uri) -> Unit = {}) {
    val settings by vm.appSettings.collectAsState()
    val dir by vm.current.collectAsState()
    val entries by vm.entries.collectAsState()
    val selection by vm.selection.collectAsState()
    val details by vm.details.collectAsState()
    val context = LocalContext.current
    // parent is recomputed when the folder or the settings change; when there is no parent, the
    // back handler is off and back goes to whatever handles it next.
    val parent = remember(dir, settings) { vm.parent() }
    BackHandler(enabled = parent != null) { parent?.let(vm::open) }
    // Fetched from AppGraph once for the life of this composition.
    val bookmarks = remember { AppGraph.get<BookmarksRepository>() }
    val marks by bookmarks.bookmarks.collectAsState(emptyList())
    // While true, a tap on a bookmark removes it instead of opening it.
    val removing = remember { mutableStateOf(false) }
    var naming by remember { mutableStateOf(false) }
    // Places and storage figures are read again only when the folder changes.
    val places = remember(dir) { vm.places() }
    val storage = remember(dir) { vm.storage(dir) }
    val scope = rememberCoroutineScope()
    // The system's folder picker: the tree it returns stays readable and writable, and opens at its top folder.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { tree ->
        tree?.let {
            context.contentResolver.takePersistableUriPermission(it, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The tree URI is not itself a folder document; building the document URI from its
            // tree document id gives vm.open the tree's root folder.
            vm.open(DocumentsContract.buildDocumentUriUsingTree(it, DocumentsContract.getTreeDocumentId(it)))
        }
    }

    // openFile suspends while a remote copy runs, so each tap launches it in this screen's scope.
    val onOpenFile: (Uri, String) -> Unit = { uri, name -> scope.launch { openFile(context, uri, name, settings, onView) } }
    val newFolder = remember { mutableStateOf(false) }
    val renaming = remember { mutableStateOf(false) }
    val zipping = remember { mutableStateOf(false) }
    val folderName = remember { mutableStateOf("") }
    val rename = remember { mutableStateOf("") }
    val zipName = remember { mutableStateOf("") }
    val zipPassword = remember { mutableStateOf("") }
    // Copy (false) or Move (true) while the folder picker is open.
    var picking by remember { mutableStateOf<Boolean?>(null) }
    // The action numbers 1, 2 and 3 pick DialogConfirmAction branches that all behave alike: blank
    // text is ignored; otherwise onOk runs and then the dialog closes.
    TextDialog(newFolder, "Create New Folder", "Folder name", folderName, 1, vm::newFolder)
    TextDialog(renaming, "Rename", "New name", rename, 2, vm::renameSelected)
    // The zip request takes the password as typed, and the password is cleared after the request.
    // zipName keeps its text for the next Zip, and the folder is refreshed when the task ends.
    TextDialog(zipping, "Zip", "Filename", zipName, 3, { tasks.zip(vm.zipRequest(it, zipPassword.value), vm::refresh); zipPassword.value = "" }) {
        OutlinedTextField(zipPassword.value, { zipPassword.value = it }, label = { Text("Password (optional)") }, singleLine = true, visualTransformation = PasswordVisualTransformation())
    }
    // picking holds Copy (false) or Move (true). takeSelection hands the selection to the task,
    // and either picking a folder or dismissing sets picking back to null, which closes the
    // picker.
    picking?.let { move ->
        FolderPicker(vm, { dest -> tasks.copy(vm.takeSelection(), dest, move, vm::refresh); picking = null }) { picking = null }
    }
    // The Surface gives the rows the theme's content colour.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each bookmark is keyed by its name and parsed URI, so two bookmarks with the same
            // name and URI collapse into the last one.
            val marked = marks.associateBy { QuickAccessItem(it.name, Uri.parse(it.uri)) }
            // Places come first, then bookmarks. A tap on a bookmark builds and runs a
            // BookmarkSelector with the removing flag and the remove and open callbacks; any other
            // place just opens. The picker button launches the system picker with no start folder,
            // and the fourth argument is false when alwaysUseInAppFolderPicker is set.
            TvComponentContent(places + marked.keys, { item ->
                val place = item as QuickAccessItem
                marked[place]?.let { BookmarkSelector(it, removing, { b -> scope.launch { bookmarks.remove(b) } }, { vm.open(place.uri) })() } ?: vm.open(place.uri)
            }, { picker.launch(null) }, !settings.alwaysUseInAppFolderPicker, Modifier)()
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(dir.path ?: "", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, maxLines = 1)
                // Shown only when the setting is on and the volume reports its size, for example
                // 12 GB free of 64 GB.
                if (settings.showStorageInfo && storage != null) {
                    Text("${Formatter.formatShortFileSize(context, storage.freeBytes)} free of ${Formatter.formatShortFileSize(context, storage.totalBytes)}", Modifier.padding(8.dp))
                }
                if (marks.isNotEmpty()) {
                    // The remove toggle shows only while bookmarks exist.
                    IconToggleButton(removing.value, { removing.value = it }) { Icon(Icons.Filled.BookmarkRemove, "Remove bookmarks") }
                }
                IconButton(onClick = { naming = true }) { Icon(Icons.Filled.BookmarkAdd, stringResource(R.string.add_bookmark)) }
                Button(onClick = { onDuplicates(dir.toString()) }) { Text("Duplicates") }
                IconButton(onClick = { newFolder.value = true }) { Icon(Icons.Filled.CreateNewFolder, "New Folder") }
            }
            // The selection's actions wrap onto more lines where the screen is narrow.
            if (selection.isNotEmpty()) {
                FlowRow(verticalArrangement = Arrangement.Center, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Offered only for a single selection; the field starts with that URI's last
                    // path segment.
                    if (selection.size == 1) Button(onClick = { rename.value = selection.first().lastPathSegment.orEmpty(); renaming.value = true }) { Text("Rename") }
                    Button(onClick = { picking = false }) { Text("Copy\u2026") }
                    Button(onClick = { picking = true }) { Text("Move\u2026") }
                    Button(onClick = { zipping.value = true }) { Text("Zip") }
                    // showDetails fills vm.details, which opens the dialog below.
                    Button(onClick = vm::showDetails) { Text(stringResource(R.string.details)) }
                    // Delete goes straight to the view model; no confirmation is asked here.
                    Button(onClick = vm::deleteSelected) { Text(stringResource(R.string.delete)) }
                }
            }
            // viewMode 1 means a grid, and any other value means the list. Adaptive(160.dp) fits
            // as many columns of at least 160 dp as the width allows, so 360 dp of width gives 2
            // columns of 180 dp.
            if (settings.viewMode == 1) {
                LazyVerticalGrid(GridCells.Adaptive(160.dp)) {
                    // Keyed by URI string in both layouts, so each item's state follows its file
                    // when the entries change.
                    items(entries, key = { it.uri.toString() }) { model ->
                        FileGridItem(
                            model, model.uri in selection, selection.isNotEmpty(), settings.showThumbnails, settings.showFileCount,
                            { vm.select(model.uri, it) }, vm::open, onOpenArchive, onOpenFile,
                        )
                    }
                }
            } else {
                LazyColumn {
                    items(entries, key = { it.uri.toString() }) { model ->
                        FileListRow(
                            model, model.uri in selection, selection.isNotEmpty(), settings.showThumbnails, settings.showFileCount,
                            { vm.select(model.uri, it) }, vm::open, onOpenArchive, onOpenFile,
                        )
                    }
                }
            }
        }
    }
    // Close and dismiss both set vm.details to null, which removes the dialog.
    details?.let { items ->
        val close = { vm.details.value = null }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = close) { Text(stringResource(R.string.close)) } },
            title = { Text(stringResource(R.string.details)) },
            text = { Column(Modifier.verticalScroll(rememberScrollState()), content = itemDetailsContent(items)) },
        )
    }
    // The bookmark saves the folder's URI string under the typed name, and the save runs in this
    // screen's scope.
    if (naming) AddBookmarkDialog({ naming = false }) { scope.launch { bookmarks.add(Bookmark(it, dir.toString())) } }
}

/** Names the folder shown as a bookmark; a blank name saves nothing. */
@Composable
private fun AddBookmarkDialog(onDismiss: () -> Unit, onSave: (String) -> Unit) {
    // Starts empty each time the dialog enters the composition.
    var name by remember { mutableStateOf("") }
    // OK always closes the dialog first; a non-blank name is saved trimmed, so "  Music " is saved
    // as "Music".
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_bookmark)) },
        text = { OutlinedTextField(name, { name = it }, label = { Text(stringResource(R.string.bookmark_name)) }, singleLine = true) },
        confirmButton = { TextButton(onClick = { onDismiss(); if (name.isNotBlank()) onSave(name.trim()) }) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/** Extensions of source and config files that the text viewer opens beside the text types. */
private val textExtensions = setOf("json", "yaml", "yml", "toml", "ini", "conf", "cfg", "properties", "log", "md", "sh", "kt", "js", "gradle")

/**
 * Images open in ImageViewerActivity; with preferBuiltInViewers PDFs open in PdfViewerActivity, text in the shell's text
 * viewer, audio and video in its media player; other files in the system's chooser (archives open in
 * the shell's archive screen).
 * With remoteDownloadFirst a remote file is copied into the cache first and the copy is opened (the chooser gets it from
 * the FileProvider).
 */
internal suspend fun openFile(context: Context, remote: Uri, name: String, s: AppSettings, onView: (Uri, String, Boolean) -> Unit) {
    // Copies only when remoteDownloadFirst is set and the URI is remote; a failed copy yields
    // null, and the remote URI is used instead.
    val copy = if (s.remoteDownloadFirst && RemoteManager.isRemote(remote)) {
        withContext(Dispatchers.IO) { runCatching { AppGraph.io.cacheCopy(remote, name) }.getOrNull() }
    } else null
    val uri = copy?.let(Uri::fromFile) ?: remote
    // The content resolver's type is asked for only for content URIs, and only when the setting
    // prefers it; a file copy, another scheme or a null answer falls back to mimeTypeOf(name).
    val mime = (if (s.preferContentResolverMime && uri.scheme == "content") context.contentResolver.getType(uri) else null) ?: mimeTypeOf(name)
    val kind = mime?.substringBefore('/')
    // Images go to ImageViewerActivity whatever preferBuiltInViewers says.
    if (kind == "image") {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setClassName(context, "app.fluffy.ImageViewerActivity"))
    } else if (s.preferBuiltInViewers && mime == "application/pdf") {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setClassName(context, "app.fluffy.ui.viewers.PdfViewerActivity"))
    } else if (s.preferBuiltInViewers && (kind == "audio" || kind == "video")) {
        // true marks audio and video for the media player; text passes false.
        onView(uri, name, true)
    } else if (s.preferBuiltInViewers && (kind == "text" || name.substringAfterLast('.').lowercase() in textExtensions)) {
        // The extension check lowercases, so notes.YAML counts; a name with no dot is compared
        // whole, so Makefile becomes makefile and does not match.
        onView(uri, name, false)
    } else {
        // A cached copy is a file URI, so it is shared as a FileProvider content URI under the
        // packageName.fileprovider authority; other URIs pass as they are.
        val shared = copy?.let { FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", it) } ?: uri
        context.startActivity(chooser(shared, mime, name))
    }
}

/** The system's chooser for viewing [uri] ([mime], any type when unknown), with read access granted. */
internal fun chooser(uri: Uri, mime: String?, name: String): Intent = Intent.createChooser(
    Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), name,
)

/** A dialog that asks for a text; OK runs DialogConfirmAction [action]: a blank text is ignored, else [onOk] gets it and the dialog closes. */
@Composable
private fun TextDialog(
    open: MutableState<Boolean>, title: String, label: String, text: MutableState<String>, action: Int, onOk: (String) -> Unit,
    more: @Composable () -> Unit = {},
) {
    // While the dialog is closed nothing is composed, so the remembered action is dropped and
    // rebuilt on the next open.
    if (!open.value) return
    // Rebuilt whenever onOk changes; text holds a String, so the cast back to String matches what
    // the action passes.
    val ok = remember(onOk) { DialogConfirmAction(action, text, open) { it: Any? -> onOk(it as String) } }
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
    // Starts at the browser's current folder; moving here changes only this local value, not
    // vm.current.
    var dir by remember { mutableStateOf(vm.current.value) }
    // Roots load once, when the picker opens.
    val roots by produceState(emptyList<Pair<String, Uri>>()) { value = vm.pickerRoots() }
    // Reloaded for each dir, with a .. entry for the parent first when one exists.
    val folders by produceState(emptyList<Pair<String, Uri>>(), dir) { value = listOfNotNull(vm.parent(dir)?.let { ".." to it }) + vm.folders(dir) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(dir.path ?: "", maxLines = 1) },
        text = {
            LazyColumn {
                // Roots are listed before the folders; tapping any row only moves the picker, and
                // Choose picks the folder shown.
                items(roots + folders) { (name, uri) -> TextButton(onClick = { dir = uri }) { Text(name) } }
            }
        },
        confirmButton = { TextButton(onClick = { onPick(dir) }) { Text("Choose") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
