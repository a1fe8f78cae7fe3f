/*
 * Renders the connection dialog's body from the model's form state and sends each edit to a
 * model.update call that names that one field. Some controls appear only for the chosen protocol:
 * key controls for SFTP, an HTTPS switch for WebDAV, and a cleartext confirmation for FTP or plain
 * WebDAV. Save hands off to ConnectionFormAction with kind 1, which validates the form and closes
 * showDialog, while Cancel only closes it. The form is owned by the model, so this class keeps no
 * state beyond the references it is built with.
 */
package app.fluffy.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.fluffy.R
import app.fluffy.remote.RemoteProtocol
import app.fluffy.viewmodel.ConnectionForm
import app.fluffy.viewmodel.ConnectionsViewModel

/**
 * message is a fixed value taken at construction, so showing a different message needs a new
 * instance.
 */
internal class ConnectionFormContent(
    private val model: ConnectionsViewModel,
    private val context: Context,
    private val message: String?,
    private val form: State<ConnectionForm>,
    private val clipboard: ClipboardManager,
    private val showDialog: MutableState<Boolean>,
) {
    /**
     * The ColumnScope receiver means this can only be called inside a column's content lambda,
     * where it lays out its own nested Column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Reading .value here makes this composable recompose on every form change.
        val state = form.value
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            ConnectionField(
                value = state.name,
                onValueChange = remember(model) { { value -> model.update(name = value) } },
                label = stringResource(R.string.name),
            )
            ConnectionField(
                value = state.host,
                onValueChange = remember(model) { { value -> model.update(host = value) } },
                label = "Host",
            )
            // Port stays raw text here, so any characters are accepted. Parsing and the protocol
            // default happen only on save.
            ConnectionField(
                value = state.portText,
                onValueChange = remember(model) { { value -> model.update(portText = value) } },
                label = "Port",
                singleLine = true,
            )
            ConnectionField(
                value = state.username,
                onValueChange = remember(model) { { value -> model.update(username = value) } },
                label = "Username",
            )
            // When an existing connection is edited, this starts empty. If it stays empty and the
            // key path is blank, saving keeps the stored password.
            ConnectionField(
                value = state.password,
                onValueChange = remember(model) { { value -> model.update(password = value) } },
                label = stringResource(R.string.password_plain),
                secret = true,
            )
            if (state.protocol == RemoteProtocol.SFTP) {
                // The key path and key generation show only for SFTP. Switching to another
                // protocol hides them, but the path stays in the form and is still saved.
                ConnectionField(
                    value = state.privateKeyPath,
                    onValueChange = remember(model) { { value ->
                        model.update(privateKeyPath = value)
                    } },
                    label = "Private key path",
                )
                // The click calls generateKeyPair directly in the handler and uses only the
                // publicKey of the result.
                Button(
                    // The new public key goes to the clipboard, for the server's authorized_keys.
                    onClick = remember(model, context) {
                        { clipboard.setText(AnnotatedString(model.generateKeyPair(context).publicKey)) }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp),
                ) { Text("Generate key pair") }
                // When message is non-null, it shows under the button, and only while SFTP is
                // selected.
                message?.let { Text(text = it, style = MaterialTheme.typography.bodySmall) }
            }
            // Share, domain and start path show for every protocol, whichever one is selected.
            ConnectionField(
                value = state.share,
                onValueChange = remember(model) { { value -> model.update(share = value) } },
                label = stringResource(R.string.share),
            )
            ConnectionField(
                value = state.domain,
                onValueChange = remember(model) { { value -> model.update(domain = value) } },
                label = "Domain",
            )
            ConnectionField(
                value = state.startPath,
                onValueChange = remember(model) { { value -> model.update(startPath = value) } },
                label = "Start path",
            )
            Text("Protocol", style = MaterialTheme.typography.labelLarge)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // There is one chip per RemoteProtocol entry, in declaration order. Each chip's
                // remember is keyed by its protocol, so every chip keeps its own callback.
                RemoteProtocol.entries.forEach { protocol ->
                    FilterChip(
                        selected = state.protocol == protocol,
                        onClick = remember(model, protocol) { { model.update(protocol = protocol) } },
                        label = { Text(protocol.name) },
                        modifier = Modifier.heightIn(min = 48.dp),
                    )
                }
            }
            // The HTTPS switch shows only for WebDAV. The https value stays in the form either way
            // and is always saved with the connection.
            if (state.protocol == RemoteProtocol.WEBDAV) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("HTTPS", modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                    Switch(
                        checked = state.https,
                        onCheckedChange = remember(model) { { value ->
                            model.update(https = value)
                        } },
                    )
                }
            }
            // Unencrypted protocols need an explicit confirmation before saving
            if (state.protocol == RemoteProtocol.FTP || (state.protocol == RemoteProtocol.WEBDAV && state.https == false)) {
                // This condition matches the save check in ConnectionFormAction. For example,
                // WebDAV with HTTPS off blocks Save until this switch is turned on.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("Allow unencrypted connection", modifier = Modifier.weight(1f))
                        Switch(
                            checked = state.cleartextConfirmed,
                            onCheckedChange = remember(model) { { value ->
                                model.update(cleartextConfirmed = value)
                            } },
                        )
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The action reads the model's form when clicked, not this composition's snapshot.
                // That is why an instance remembered only by model stays current.
                Button(
                    onClick = remember(model) { ConnectionFormAction(model, showDialog, 1) },
                    modifier = Modifier
                        .heightIn(min = 56.dp)
                        .weight(1f),
                ) { Text("Save") }
                // Cancel only hides the dialog. The form keeps its edits until kind 0 or an edit
                // action replaces it.
                TextButton(
                    onClick = remember { { showDialog.value = false } },
                    modifier = Modifier
                        .heightIn(min = 56.dp)
                        .weight(1f),
                ) { Text("Cancel") }
            }
        }
    }
}
