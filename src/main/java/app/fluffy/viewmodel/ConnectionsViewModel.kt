package app.fluffy.viewmodel

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.fluffy.remote.GeneratedSshKeyPair
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteManager
import app.fluffy.remote.RemoteProtocol

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import java.io.File

/**
 * Backs the remote-connections screen: reactive list and the add/edit dialog draft.
 */
class ConnectionsViewModel(
    private val repository: RemoteConnectionRepository,
    val remote: RemoteManager,
) : ViewModel() {

    /**
     * Keeps the repository flow collected for 5 seconds after the last subscriber leaves, so a
     * brief gap in collection does not restart it. Starts as an empty list until the first
     * emission.
     */
    val connections = repository.connections.stateIn(
        viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList(),
    )

    /**
     * The dialog's actions write the draft here (see also update); the UI reads it through form.
     */
    val _form = MutableStateFlow(ConnectionForm())
    val form: StateFlow<ConnectionForm> = _form

    /** Public key text shown to the user, or null when there is none. */
    var generatedPublicKey by mutableStateOf<String?>(null)
        private set

    /** Key-related status message, or why the last test before saving failed; null when there is none. */
    var keyMessage by mutableStateOf<String?>(null)
        private set

    /** Removes the saved connection and closes its open session. */
    suspend fun delete(id: String) {
        repository.remove(id)
        remote.close(id)
    }

    /**
     * Connects with the form's values and lists the start path; only then is the connection saved.
     * A failure saves nothing and says why in keyMessage.
     */
    suspend fun testAndSave(form: ConnectionForm, connection: RemoteConnection) {
        keyMessage = try {
            val fs = remote.connect(connection)
            try {
                fs.list(RemoteManager.normalize(connection.startPath))
            } finally {
                fs.runCatching { close() }
            }
            repository.add(connection)
            null
        } catch (e: Exception) {
            "${form.name.trim()}: ${e.message ?: e.javaClass.simpleName}"
        }
    }

    /** Makes a key pair in the app's files, points the draft's key path at it and shows the public key. */
    fun generateKeyPair(context: Context): GeneratedSshKeyPair =
        GeneratedSshKeyPair.generate(File(context.filesDir, "ssh")).also {
            generatedPublicKey = it.publicKey
            keyMessage = "Public key copied to the clipboard: ${it.publicKey}"
            update(privateKeyPath = it.privateKeyPath)
        }

    /** Partially update the draft (all params optional → keeps existing values). */
    fun update(
        name: String? = null,
        protocol: RemoteProtocol? = null,
        host: String? = null,
        portText: String? = null,
        username: String? = null,
        password: String? = null,
        share: String? = null,
        domain: String? = null,
        startPath: String? = null,
        https: Boolean? = null,
        privateKeyPath: String? = null,
        cleartextConfirmed: Boolean? = null,
    ) {
        val current = _form.value
        // A null argument keeps the current value, so a field cannot be cleared by passing null;
        // pass an empty string instead. The id is always carried over and never changes here.
        _form.value = ConnectionForm(
            id = current.id,
            name = name ?: current.name,
            protocol = protocol ?: current.protocol,
            host = host ?: current.host,
            portText = portText ?: current.portText,
            username = username ?: current.username,
            password = password ?: current.password,
            share = share ?: current.share,
            domain = domain ?: current.domain,
            startPath = startPath ?: current.startPath,
            https = https ?: current.https,
            privateKeyPath = privateKeyPath ?: current.privateKeyPath,
            cleartextConfirmed = cleartextConfirmed ?: current.cleartextConfirmed,
        )
    }
}
