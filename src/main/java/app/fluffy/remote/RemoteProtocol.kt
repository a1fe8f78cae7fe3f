package app.fluffy.remote

/**
 * The protocols a saved connection can use; a remote URI's scheme is the lower-case name.
 */
enum class RemoteProtocol {
    SFTP, FTP, SMB, WEBDAV;

    companion object {
        /** The protocol named by a URI scheme, in any case, or null for any other scheme. */
        fun fromScheme(scheme: String?): RemoteProtocol? = entries.firstOrNull { it.name.equals(scheme, ignoreCase = true) }
    }
}
