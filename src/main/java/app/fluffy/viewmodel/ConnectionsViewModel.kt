package app.fluffy.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteManager
import app.fluffy.remote.RemoteProtocol

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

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

    /** Key-related status message, or null when there is none yet. */
    var keyMessage by mutableStateOf<String?>(null)
        private set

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
