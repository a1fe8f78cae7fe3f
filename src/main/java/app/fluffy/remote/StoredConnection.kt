/*
 * Serializable record of one saved remote connection: protocol, endpoint, credentials, share,
 * domain, start path, HTTPS flag and a private key path that defaults to empty.
 */
package app.fluffy.remote

import kotlinx.serialization.Serializable

@Serializable
data class StoredConnection(
    val id: String,
    val name: String,
    val protocol: String,
    val host: String,
    val port: Int,
    val username: String,
    val password: String,
    val share: String,
    val domain: String,
    val startPath: String,
    val https: Boolean,
    val privateKeyPath: String = "",
)
