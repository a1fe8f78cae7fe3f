package app.fluffy.viewmodel

import app.fluffy.remote.RemoteProtocol

/**
 * In-memory scratch state for the connection dialog. The port stays a String so the
 * user can transiently clear it while typing.
 */
data class ConnectionForm(
    val id: String = "",
    val name: String = "",
    val protocol: RemoteProtocol = RemoteProtocol.SFTP,
    val host: String = "",
    val portText: String = "22",
    val username: String = "",
    val password: String = "",
    val share: String = "",
    val domain: String = "",
    val startPath: String = "/",
    val https: Boolean = false,
    val privateKeyPath: String = "",
    /** Whether the user has confirmed saving a cleartext (HTTP) connection. */
    val cleartextConfirmed: Boolean = false,
)
