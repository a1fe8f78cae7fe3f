/*
 * Shows the saved connections from the view model's flow and, while showDialog is true, the
 * connection form in a scrollable dialog. The same showDialog state is handed to the Add action
 * and to each row. Connecting writes the connection's start URI into the remote manager's
 * openRequest before switching to Files.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteManager
import app.fluffy.viewmodel.ConnectionsViewModel

/**
 * The saved connections, each as a ConnectionRow, and the editor dialog. Connect hands the
 * connection's start path to the Files destination through RemoteManager.openRequest, then calls
 * [openFiles].
 */
@Composable
fun ConnectionsScreen(model: ConnectionsViewModel, openFiles: () -> Unit) {
    val connections by model.connections.collectAsState()
    val showDialog = remember { mutableStateOf(false) }
    // Remembered per model, so the lambda stays the same across recompositions; openRequest is set
    // before openFiles, so the value is in place when Files opens.
    val onConnect: (RemoteConnection) -> Unit = remember(model) {
        { connection ->
            model.remote.openRequest.value = RemoteManager.startUri(connection)
            openFiles()
        }
    }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Button(onClick = remember(model) { ConnectionFormAction(model, showDialog, 0) }) { Text("Add connection") }
        // Any pending key message shows in the error colour above the list, and the form receives
        // it too.
        model.keyMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Keyed by id, so rows keep their state when the list changes order.
            items(connections, key = { it.id }) { connection ->
                Card(Modifier.fillMaxWidth()) { ConnectionRow(connection, model, onConnect, showDialog) }
            }
        }
    }
    if (showDialog.value) {
        // Built only while the dialog is open, so the form state is collected only then.
        val form = ConnectionFormContent(
            model, LocalContext.current, model.keyMessage, model.form.collectAsState(), LocalClipboardManager.current, showDialog,
        )
        Dialog(onDismissRequest = { showDialog.value = false }) {
            Card { Column(Modifier.verticalScroll(rememberScrollState())) { with(form) { Content() } } }
        }
    }
}
