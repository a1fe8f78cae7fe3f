/*
 * Handles the connection dialog's two buttons. Kind 0 opens a blank form, and any other kind
 * validates the current form, builds a RemoteConnection and saves it on a background coroutine.
 * The form is read from the model's _form state at click time. showDialog is closed only when
 * validation passes, so an invalid form leaves the dialog open and nothing is reported.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteProtocol
import app.fluffy.viewmodel.ConnectionForm
import app.fluffy.viewmodel.ConnectionsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ConnectionFormAction(
    private val model: ConnectionsViewModel,
    private val showDialog: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Kind 0 replaces the whole form with defaults, which drops any earlier edits that were
        // never saved.
        if (kind == 0) {
            model._form.value = ConnectionForm()
            showDialog.value = true
            return
        }
        run {
            val form = model._form.value
            var password = form.password
            val https = form.https
            val name = form.name.trim()
            val host = form.host.trim()
            if (name.isNotEmpty() && host.isNotEmpty()) {
                // Port text that is blank or not an integer falls back to the protocol's default.
                // For example, WebDAV with HTTPS off and an empty port gives 80. A parsed number
                // is never replaced, so "70000" fails the range check below.
                val port = form.portText.trim().toIntOrNull() ?: when (form.protocol) {
                    RemoteProtocol.SFTP -> 22
                    RemoteProtocol.FTP -> 21
                    RemoteProtocol.SMB -> 445
                    RemoteProtocol.WEBDAV -> if (https) 443 else 80
                }
                // The port must be in 1..65535, and then FTP, or WebDAV without HTTPS, also needs
                // cleartextConfirmed. SFTP, SMB and WebDAV over HTTPS pass on the port alone.
                if (port in 1..65535 && (form.protocol != RemoteProtocol.FTP && (form.protocol != RemoteProtocol.WEBDAV || https) || form.cleartextConfirmed)) {
                    val id = form.id
                    val username = form.username.trim()
                    // An existing connection edited without new credentials keeps its stored password
                    if (id.isNotBlank() && password.isEmpty() && form.privateKeyPath.isBlank()) {
                        password = model.connections.value.firstOrNull { it.id == id }?.password.orEmpty()
                    }
                    // Share, domain, path and key are trimmed, and a blank startPath becomes "/";
                    // a non-blank startPath is kept untrimmed.
                    val connection = RemoteConnection(
                        id = id,
                        name = name,
                        protocol = form.protocol,
                        host = host,
                        port = port,
                        username = username,
                        password = password,
                        share = form.share.trim(),
                        domain = form.domain.trim(),
                        startPath = form.startPath.ifBlank { "/" },
                        privateKeyPath = form.privateKeyPath.trim(),
                        https = https,
                    )
                    // testAndSave runs on the IO dispatcher in viewModelScope, and the dialog
                    // closes right away without waiting for its result.
                    model.viewModelScope.launch(Dispatchers.IO) {
                        model.testAndSave(form, connection)
                    }
                    showDialog.value = false
                }
            }
        }
    }
}
