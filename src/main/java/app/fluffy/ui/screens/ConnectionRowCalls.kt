package app.fluffy.ui.screens

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.SftpFileSystem
import app.fluffy.viewmodel.ConnectionsViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The three calls of ConnectionRow (TrashScreenLambda.kt, in the build for TrashEntryRow).

/** Fills the form from the connection; the row opens the editor itself. */
fun ConnectionsViewModel.edit(connection: RemoteConnection) = EditConnectionAction(this, connection, mutableStateOf(false))()

/** Drops the learned host key (JSch names it "[host]:port", or the bare host on port 22), so the next key is learned. */
fun ConnectionsViewModel.trust(connection: RemoteConnection) {
    val host = connection.host.removePrefix("[").substringBefore("]")
    SftpFileSystem.KnownHostsStore(File(remote.filesDir, "known_hosts")).remove(if (connection.port == 22) host else "[$host]:${connection.port}", null)
    remote.close(connection.id)
}

/** Removes the saved connection and closes its session. */
fun ConnectionsViewModel.forget(connection: RemoteConnection) {
    viewModelScope.launch(Dispatchers.IO) {
        remote.repository.remove(connection.id)
        remote.close(connection.id)
    }
}
