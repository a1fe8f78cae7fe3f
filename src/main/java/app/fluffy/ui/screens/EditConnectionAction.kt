/*
 * Loads a saved connection into the model's form and then raises the editing flag, so the dialog
 * opens on a form that is already filled.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState

import app.fluffy.remote.RemoteConnection
import app.fluffy.viewmodel.ConnectionForm
import app.fluffy.viewmodel.ConnectionsViewModel

internal class EditConnectionAction(
    private val model: ConnectionsViewModel,
    private val connection: RemoteConnection,
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    /**
     * cleartextConfirmed is not copied and takes ConnectionForm's default. The port is turned back
     * into text, so 2222 becomes "2222".
     */
    override fun invoke() {
        // The password is left empty so that saving keeps the stored one
        model._form.value = ConnectionForm(
            id = connection.id,
            name = connection.name,
            protocol = connection.protocol,
            host = connection.host,
            portText = connection.port.toString(),
            username = connection.username,
            share = connection.share,
            domain = connection.domain,
            startPath = connection.startPath,
            privateKeyPath = connection.privateKeyPath,
            https = connection.https,
        )
        editing.value = true
    }
}
