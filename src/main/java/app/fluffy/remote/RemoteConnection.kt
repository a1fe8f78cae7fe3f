/*
 * Holds one remote connection's settings; RemoteManager keys its session cache on all these
 * fields, so changing any field reconnects.
 */
package app.fluffy.remote

data class RemoteConnection(
    val id: String, val name: String, val protocol: RemoteProtocol,
    val host: String, val port: Int, val username: String, val password: String,
    val share: String, val domain: String,
    val startPath: String,
    val https: Boolean,
    val privateKeyPath: String,
)
