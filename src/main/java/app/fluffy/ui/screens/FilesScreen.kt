package app.fluffy.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import app.fluffy.AppGraph
import app.fluffy.R
import app.fluffy.data.repository.AppSettings
import app.fluffy.remote.RemoteManager
import app.fluffy.ui.components.FileGridItem
import app.fluffy.ui.components.FileListRow
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.viewmodel.FileBrowserViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Files destination: the current folder as list rows or grid tiles (viewMode 1), Delete while a selection exists;
 * onView(uri, name, isMedia) asks the shell for a built-in viewer.
 */
@Composable
fun FilesScreen(vm: FileBrowserViewModel, onView: (Uri, String, Boolean) -> Unit) {
    val settings by vm.appSettings.collectAsState()
    val dir by vm.current.collectAsState()
    val entries by vm.entries.collectAsState()
    val selection by vm.selection.collectAsState()
    val context = LocalContext.current
    val parent = remember(dir) { vm.parent() }
    BackHandler(enabled = parent != null) { parent?.let(vm::open) }

    val scope = rememberCoroutineScope()
    val onOpenFile: (Uri, String) -> Unit = { uri, name -> scope.launch { openFile(context, uri, name, settings, onView) } }
    // The Surface gives the rows the theme's content colour.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(dir.path ?: "", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, maxLines = 1)
                if (selection.isNotEmpty()) Button(onClick = vm::deleteSelected) { Text(stringResource(R.string.delete)) }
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

/** Extensions of source and config files that the text viewer opens beside the text types. */
private val textExtensions = setOf("json", "yaml", "yml", "toml", "ini", "conf", "cfg", "properties", "log", "md", "sh", "kt", "js", "gradle")

/**
 * Images open in ImageViewerActivity; with preferBuiltInViewers text opens in the shell's text viewer, audio and video in
 * its media player; other files (archives too, until their screen comes) in the system's chooser. With remoteDownloadFirst
 * a remote file is copied into the cache first and the copy is opened (the chooser gets it from the FileProvider).
 */
private suspend fun openFile(context: Context, remote: Uri, name: String, s: AppSettings, onView: (Uri, String, Boolean) -> Unit) {
    val copy = if (s.remoteDownloadFirst && RemoteManager.isRemote(remote)) {
        withContext(Dispatchers.IO) { runCatching { AppGraph.io.cacheCopy(remote, name) }.getOrNull() }
    } else null
    val uri = copy?.let(Uri::fromFile) ?: remote
    val mime = (if (s.preferContentResolverMime && uri.scheme == "content") context.contentResolver.getType(uri) else null) ?: mimeTypeOf(name)
    val kind = mime?.substringBefore('/')
    if (kind == "image") {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setClassName(context, "app.fluffy.ImageViewerActivity"))
    } else if (s.preferBuiltInViewers && (kind == "audio" || kind == "video")) {
        onView(uri, name, true)
    } else if (s.preferBuiltInViewers && (kind == "text" || name.substringAfterLast('.').lowercase() in textExtensions)) {
        onView(uri, name, false)
    } else {
        val shared = copy?.let { FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", it) } ?: uri
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(shared, mime ?: "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(view, name))
    }
}
