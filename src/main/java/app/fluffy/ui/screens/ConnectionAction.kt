package app.fluffy.ui.screens

import androidx.lifecycle.viewModelScope

import app.fluffy.remote.RemoteConnection
import app.fluffy.viewmodel.ConnectionsViewModel

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Kind 0 forgets the stored host key for this host and port; any other kind deletes the
 * connection.
 */
internal class ConnectionAction(
    private val model: ConnectionsViewModel,
    private val connection: RemoteConnection,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            val remote = model.remote
            val host = connection.host
            val port = connection.port
            // Strips IPv6 brackets, e.g. "[::1]" becomes "::1". Plain host names stay unchanged.
            val bareHost = host.removePrefix("[").substringBefore("]")
            val file = File(remote.filesDir, "known_hosts")
            if (file.exists()) {
                // Drop the known_hosts entries recorded for this host and port
                val lines = runCatching {
                    file.readLines().filterNot { line ->
                        val parts = Regex("\\s+").split(line.trim())
                        // JSch names the host "[host]:port", or the bare host on port 22; a match
                        // needs at least two more fields.
                        parts.size >= 3 && (parts[0] == "[$bareHost]:$port" || port == 22 && parts[0] == bareHost)
                    }
                }.getOrElse { emptyList() }
                // A trailing newline is written only when entries remain.
                file.writeText(lines.joinToString("\n", postfix = if (lines.isEmpty()) "" else "\n"))
                // The cached session of this connection is closed, so the next one reads the file
                // again. It is closed only when known_hosts exists.
                remote.close(connection.id)
            }
        } else {
            val id = connection.id
            // Deletion runs on the IO dispatcher.
            model.viewModelScope.launch(Dispatchers.IO) {
                model.delete(id)
            }
        }
    }
}
