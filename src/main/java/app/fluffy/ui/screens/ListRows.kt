/*
 * Draws the rows of three list screens: trashed files, archive entries and saved remote
 * connections. Each row only shows data and hands clicks to caller-owned state or action helpers
 * built from the values passed in. The trash row gets a shared revision counter, and the archive
 * row reads and writes a selection map keyed by entry path, a selection-mode flag and a
 * pending-extract slot. For SFTP connections the row also looks up the host in a known_hosts file
 * under the model's files directory and shows a SHA-256 fingerprint of the stored key.
 */
package app.fluffy.ui.screens

import android.util.Base64
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.fluffy.archive.ArchiveEngine
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteProtocol
import app.fluffy.util.TrashManager
import app.fluffy.viewmodel.ConnectionsViewModel
import java.io.File
import java.security.MessageDigest
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/* ----- trash ----- */

@Composable
internal fun ColumnScope.TrashEntryRow(
    scope: CoroutineScope,
    trashManager: TrashManager,
    entry: TrashManager.Entry,
    revision: MutableState<Int>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the text column whatever width the fixed-size icon buttons leave, and
        // with one line and ellipsis long names are cut instead of wrapped.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                entry.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                entry.origin,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall
            )
            // Date reads trashedAt as epoch milliseconds, and the text uses the device locale's
            // default date and time style.
            Text(
                DateFormat.getDateTimeInstance().format(Date(entry.trashedAt)),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
        // The revision bump runs once restore returns, whatever its outcome.
        IconButton(onClick = { RestoreLauncher(scope, trashManager, entry, revision)() }) {
            Icon(
                Icons.Filled.Refresh,
                contentDescription = "Restore"
            )
        }
        // Delete builds its launcher from the same four values as restore and runs it right away
        // on click.
        IconButton(onClick = { DeleteLauncher(scope, trashManager, entry, revision)() }) {
            Icon(
                Icons.Filled.Delete,
                contentDescription = "Delete"
            )
        }
    }
}

/* ----- archive ----- */

@Composable
internal fun ArchiveEntryItem(
    entry: ArchiveEngine.Entry,
    selection: SnapshotStateMap<String, Boolean>,
    selectionMode: MutableState<Boolean>,
    pendingExtract: MutableState<ArchiveEngine.Entry?>
) {
    // Entries are keyed by path in the selection map, so two entries with the same path share one
    // checkbox state.
    ListItem(
        headlineContent = { Text(entry.name) },
        supportingContent = { Text(entry.path) },
        trailingContent = {
            // Selection checkbox while selecting, otherwise a single-entry extract action
            if (selectionMode.value) {
                Checkbox(
                    checked = selection[entry.path] == true,
                    onCheckedChange = { selection[entry.path] = it }
                )
            } else {
                TextButton(
                    onClick = { pendingExtract.value = entry }
                ) { Text("Extract") }
            }
        }
    )
}

/* ----- connections ----- */

@Composable
internal fun ColumnScope.ConnectionRow(
    connection: RemoteConnection,
    model: ConnectionsViewModel,
    onConnect: (RemoteConnection) -> Unit,
    showEditor: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f)
        ) {
            Text(
                connection.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleMedium
            )
            // The host is shown as stored, so an IPv6 host keeps its brackets, for example "SFTP ·
            // [::1]:2222".
            Text(
                "${connection.protocol.name} · ${connection.host}:${connection.port}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // The 56 dp minimum height is the same on all three text buttons, so they line up in the
        // row.
        Button(
            onClick = { onConnect(connection) },
            modifier = Modifier.heightIn(min = 56.dp)
        ) { Text("Connect") }

        TextButton(
            onClick = EditConnectionAction(model, connection, showEditor),
            modifier = Modifier.heightIn(min = 56.dp)
        ) { Text("Edit") }

        if (connection.protocol == RemoteProtocol.SFTP) {
            // Strips the IPv6 brackets, so "[fe80::1]" becomes "fe80::1", and a plain name such as
            // "nas.local" stays the same because substringBefore returns the whole string when
            // there is no "]".
            val hostOnly = connection.host.removePrefix("[").substringBefore("]")
            // The file is read during composition, every time this row recomposes.
            val knownHostsPath = File(model.remote.filesDir, "known_hosts")
            var learnedLine: String? = null
            if (knownHostsPath.exists()) {
                // Any read error counts as having no learned key, so neither the fingerprint nor
                // the trust button is shown.
                try {
                    // For example, with host "[fe80::1]" and port 2222 this matches a line
                    // starting "[fe80::1]:2222", and on port 22 it also accepts a line starting
                    // "fe80::1".
                    learnedLine = knownHostsPath.readLines().firstOrNull { line ->
                        val parts = line.trim().split(Regex("\\s+"))
                        // Entries keyed to a host and port use the "[host]:port" form, or the bare
                        // host on port 22. A usable line needs at least three
                        // whitespace-separated fields (host, key type, key), and only the first
                        // match is used.
                        parts.size >= 3 && (parts[0] == "[${hostOnly}]:${connection.port}" || connection.port == 22 && parts[0] == hostOnly)
                    }
                } catch (_: Throwable) { learnedLine = null }
            }
            val fingerprint = learnedLine?.let { line ->
                val keyB64 = line.trim().split(Regex("\\s+")).getOrNull(2)
                val keyBytes = try {
                    // Bad base64 throws, and that is caught here as null, so a damaged line just
                    // hides the fingerprint.
                    if (keyB64 != null) Base64.decode(keyB64, Base64.DEFAULT) else null
                } catch (_: Throwable) { null }
                if (keyBytes != null) {
                    val md = MessageDigest.getInstance("SHA-256")
                    // Each byte becomes two lowercase hex digits, and Formatter maps negative
                    // bytes to 0x80–0xff, so 32 digest bytes always give 95 characters.
                    md.digest(keyBytes).joinToString(":") { "%02x".format(it) }
                } else null
            }
            // The trust action appears only when a learned key produced a fingerprint. Trusting
            // drops the learned key, so the key the server shows next is learned in its place.
            if (fingerprint != null) {
                // Weighted like the name column, so the long fingerprint is cut instead of pushing
                // the name and the buttons out of the row.
                Text(
                    "Host key: $fingerprint",
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelSmall
                )
                // The handler is built during composition with the code 0, and the Forget button
                // below uses the same helper with code 1.
                TextButton(
                    onClick = ConnectionAction(model, connection, 0)
                ) { Text("Trust this key") }
            }
        }

        // Forget is outside the SFTP branch, so every connection gets this button whatever its
        // protocol.
        TextButton(
            onClick = ConnectionAction(model, connection, 1),
            modifier = Modifier.heightIn(min = 56.dp)
        ) { Text("Forget") }
    }
}
