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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.ui.components.FileGridItem
import app.fluffy.ui.components.FileListRow
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.viewmodel.FileBrowserViewModel

/** The Files destination: the current folder as list rows or grid tiles (viewMode 1), Delete while a selection exists; Duplicates hands the folder to onDuplicates. */
@Composable
fun FilesScreen(vm: FileBrowserViewModel, onDuplicates: (String) -> Unit = {}) {
    val settings by vm.appSettings.collectAsState()
    val dir by vm.current.collectAsState()
    val entries by vm.entries.collectAsState()
    val selection by vm.selection.collectAsState()
    val context = LocalContext.current
    val parent = remember(dir) { vm.parent() }
    BackHandler(enabled = parent != null) { parent?.let(vm::open) }

    val onOpenFile = { uri: Uri, name: String -> openFile(context, uri, name) }
    // The Surface gives the rows the theme's content colour.
    Surface(color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(dir.path ?: "", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, maxLines = 1)
                Button(onClick = { onDuplicates(dir.toString()) }) { Text("Duplicates") }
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
