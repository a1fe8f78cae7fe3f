package app.fluffy.remote

import android.net.Uri
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking

/**
 * Resolves remote URIs to [RemoteFileSystem] instances, one per connection,
 * cached. Cache entries remember the config they were built from so an edited
 * connection gets a fresh instance.
 */
class RemoteManager(
    val repository: RemoteConnectionRepository,
    val filesDir: File,
) {
    /**
     * Keyed by connection id; each value pairs the config key with the instance built from it.
     */
    val cache = HashMap<String, Pair<String, RemoteFileSystem>>()

    /** The remote folder that Connect asks the Files destination to open (scheme://<id><startPath>). */
    val openRequest = MutableStateFlow<Uri?>(null)

    fun fileSystem(uri: Uri): RemoteFileSystem {
        val protocol = RemoteProtocol.fromScheme(uri.scheme)
        val id = uri.host
        // Both the protocol and the id must match a saved config; otherwise this fails with
        // "Unknown remote connection".
        val config = if (protocol != null && id != null) {
            runBlocking(Dispatchers.IO) { repository.all() }
                .firstOrNull { it.id == id && it.protocol == protocol }
        } else {
            null
        } ?: error("Unknown remote connection: ${uri.host}")
        // Joined with NUL so adjacent fields can't run together into an equal key.
        val key = listOf(
            config.id, config.protocol.name, config.host, config.port.toString(),
            config.username, config.password, config.share, config.domain,
            config.startPath, config.https.toString(), config.privateKeyPath,
        ).joinToString("\u0000")
        synchronized(cache) {
            val cached = cache[config.id]
            if (cached != null && cached.first == key) return cached.second
            // The config changed, so close the stale instance; a failing close is ignored and the
            // new one is still built.
            cached?.second?.runCatching { close() }
            val fs = connect(config)
            cache[config.id] = key to fs
            return fs
        }
    }

    /** A new, uncached session for [config]; the caller closes it. */
    fun connect(config: RemoteConnection): RemoteFileSystem = when (config.protocol) {
        RemoteProtocol.SFTP -> SftpFileSystem(config, File(filesDir, "known_hosts"))
        RemoteProtocol.FTP -> FtpFileSystem(config)
        RemoteProtocol.SMB -> SmbFileSystem(config)
        RemoteProtocol.WEBDAV -> WebDavFileSystem(config)
    }

    /** Drop the cached session of one connection. */
    fun close(id: String) { synchronized(cache) { cache.remove(id)?.second?.runCatching { close() } } }

    companion object {
        @JvmStatic
        fun isRemote(uri: Uri): Boolean = RemoteProtocol.fromScheme(uri.scheme) != null

        // ---- pure URI helpers: string surgery only — never touches the network ----

        /** Normalized path of a remote URI: segments joined, resolving . and .. (crafted links can't escape root). */
        @JvmStatic
        fun path(uri: Uri): String = normalize(uri.path ?: "/")

        /** The URI of a connection's start folder: scheme = protocol, host = connection id, path = start path. */
        @JvmStatic
        fun startUri(connection: RemoteConnection): Uri =
            Uri.Builder().scheme(connection.protocol.name.lowercase()).encodedAuthority(connection.id).path(connection.startPath).build()

        /** Append one segment to a remote directory URI. */
        @JvmStatic
        fun child(dir: Uri, name: String): Uri =
            Uri.Builder().scheme(dir.scheme).encodedAuthority(dir.host ?: "")
                .apply { (path(dir).split('/').filter { it.isNotEmpty() } + name)
                    .forEach { appendPath(it) } }
                .build()

        /** The parent of a remote URI, or null at the server root. */
        @JvmStatic
        fun parent(uri: Uri): Uri? {
            val segs = path(uri).split('/').filter { it.isNotEmpty() }
            // No segments means server root, which has no parent.
            if (segs.isEmpty()) return null
            return Uri.Builder().scheme(uri.scheme).encodedAuthority(uri.host ?: "")
                .apply { segs.dropLast(1).forEach { appendPath(it) } }.build()
        }

        @JvmStatic
        fun normalize(path: String): String {
            val stack = mutableListOf<String>()
            // Backslashes count as separators; ".." at root is dropped, so "/../a\\b" gives
            // "/a/b".
            for (seg in path.replace('\\', '/').split('/').filter { it.isNotEmpty() }) when (seg) {
                "." -> Unit
                ".." -> if (stack.isNotEmpty()) stack.removeAt(stack.size - 1)
                else -> stack.add(seg)
            }
            return "/" + stack.joinToString("/")
        }
    }
}
