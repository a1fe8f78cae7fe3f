/*
 * Exposes an FTP server as a RemoteFileSystem through one Apache Commons Net FTPClient that logs
 * in, switches to binary mode and passive mode as soon as the object is built. Every operation
 * runs under one shared lock, because the client has a single control connection that carries one
 * command at a time. Queries such as exists and isDirectory are answered from directory listings.
 * Streams from openIn and openOut leave the transfer open, and their wrapper classes finish it
 * with completePendingCommand when they are closed.
 */
package app.fluffy.remote

import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPCmd
import org.apache.commons.net.ftp.FTPFile
import org.apache.commons.net.ftp.FTPReply

class FtpFileSystem(
    private val connection: RemoteConnection,
) : RemoteFileSystem {
    /**
     * Monitor shared by all methods and both stream wrappers; JVM monitors are reentrant, so
     * delete can call isDirectory and itself while holding it.
     */
    private val lock = Any()
    private val client = FTPClient()

    init {
        // Construction fails with a RuntimeException if connecting or logging in fails.
        connect()
    }

    override fun list(path: String): List<RemoteEntry> =
        synchronized(lock) {
            val target = path.ifBlank { "/" }
            // A failed or null listing gives an empty list, so an unreadable directory looks the
            // same as an empty one.
            val files = (try { client.listFiles(target) } catch (ignored: IOException) { null }) ?: return emptyList()
            files.mapNotNull { file ->
                val name = fileNameOf(file)
                if (name.isEmpty() || name == "." || name == "..") return@mapNotNull null
                RemoteEntry(
                    name = name,
                    path = joinPath(target, name),
                    isDir = file.isDirectory,
                    size = file.size,
                    modified = file.timestamp?.timeInMillis ?: 0L,
                )
            }.sortedWith(compareBy<RemoteEntry> { !it.isDir }.thenBy { it.name.lowercase() })
        }

    override fun isDirectory(path: String): Boolean = synchronized(lock) {
        // Normalizes backslashes and trailing slashes, e.g. " /docs/ " becomes "/docs" and ""
        // becomes "/".
        val target = path.trim().replace('\\', '/').trimEnd('/').ifEmpty { "/" }
        if (target == "/") {
            return true
        }
        val name = target.substringAfterLast('/')
        val files = try { client.listFiles(target) } catch (ignored: IOException) { null }
        // An empty listing may be an empty directory or a missing path, so the parent is listed to
        // check for a directory entry with this name.
        if (files.isNullOrEmpty()) {
            // With no slash the parent is "." (current directory); "/a" gives "" and so "/".
            val parent = target.substringBeforeLast('/', ".").ifEmpty { "/" }
            val matches = (try { client.listFiles(parent) } catch (ignored: IOException) { null }) ?: return false
            return matches.any { fileNameOf(it) == name && it.isDirectory }
        }
        // Listing a plain file usually returns just that file, so a single entry named like the
        // target (or ".") supplies the real type.
        if (files.size == 1) {
            val matchedName = fileNameOf(files[0])
            if (matchedName == name || matchedName == ".") {
                return files[0].isDirectory
            }
        }
        // Several entries, or one entry with another name, means the path was listed as a
        // directory with contents.
        true
    }

    override fun exists(path: String): Boolean = synchronized(lock) {
        val target = path.trim().replace('\\', '/').trimEnd('/').ifEmpty { "/" }
        if (target == "/") {
            return true
        }
        val name = target.substringAfterLast('/')
        if (name.isEmpty()) {
            return true
        }
        val parent = target.substringBeforeLast('/', ".").ifEmpty { "/" }
        val matches = try { client.listFiles(parent) } catch (ignored: IOException) { null }
        // An empty parent listing is not taken as proof of absence, because some servers list
        // nothing for paths they still accept.
        if (!matches.isNullOrEmpty()) {
            return matches.any { fileNameOf(it) == name }
        }
        // Fall back to MDTM when the parent listing gives no entries
        return try {
            // MDTM returns a positive completion only for a path the server can stat, so its reply
            // code decides existence.
            if (FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.MDTM, target))) {
                client.replyStrings[0].substring(4)
            }
            FTPReply.isPositiveCompletion(client.replyCode)
        } catch (ignored: IOException) {
            false
        }
    }

    override fun mkdir(path: String): Boolean =
        synchronized(lock) {
            path.isNotBlank() &&
                try {
                    // makeDirectory returns false when the directory already exists, so an
                    // existing directory still counts as success.
                    client.makeDirectory(path) || isDirectory(path)
                } catch (ignored: IOException) {
                    false
                }
        }

    override fun delete(path: String): Boolean = synchronized(lock) {
        val target = path.trim().replace('\\', '/').trimEnd('/')
        // Refuses to delete the root or an empty path.
        if (target.isEmpty() || target == "/") {
            return false
        }
        return try {
            val isDirectory = isDirectory(target)
            if (isDirectory) {
                // Children must be removed first because RMD only works on an empty directory.
                val files = client.listFiles(target) ?: return false
                var failed = false
                for (file in files) {
                    val name = fileNameOf(file)
                    if (name.isEmpty() || name == "." || name == "..") {
                        continue
                    }
                    val entryPath = joinPath(target, name)
                    failed = if (file.isDirectory) {
                        !delete(entryPath)
                    } else {
                        !FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.DELE, entryPath))
                    }
                    // Stops at the first failed child and leaves the directory and its remaining
                    // entries in place.
                    if (failed) return false
                }
                FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.RMD, target))
            } else {
                FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.DELE, target))
            }
        } catch (ignored: IOException) {
            false
        }
    }

    override fun rename(oldPath: String, newPath: String): Boolean =
        synchronized(lock) {
            try {
                // RNFR answers with a 3xx intermediate reply; the && skips RNTO when that reply is
                // not received.
                FTPReply.isPositiveIntermediate(client.sendCommand(FTPCmd.RNFR, oldPath)) &&
                    FTPReply.isPositiveCompletion(client.sendCommand(FTPCmd.RNTO, newPath))
            } catch (ignored: IOException) {
                false
            }
        }

    override fun openIn(path: String): InputStream {
        synchronized(lock) {
            // Returns a stream whose transfer is still pending; further commands on this client
            // need the caller to close it first.
            val inputStream = client.retrieveFileStream(path)
            return inputStream?.let { input ->
                PendingCommandInputStream(input, lock)
            } ?: throw RuntimeException("Cannot open FTP file for reading: $path (${client.replyString})")
        }
    }

    override fun openOut(path: String): OutputStream {
        synchronized(lock) {
            val outputStream = client.storeFileStream(path)
            return outputStream?.let { PendingCommandOutputStream(it, lock) }
                ?: throw RuntimeException("Cannot open FTP file for writing: $path (${client.replyString})")
        }
    }

    override fun close() {
        synchronized(lock) {
            disconnectQuietly()
        }
    }

    private fun connect() {
        val user = connection.username
        val host = connection.host
        // A port of zero or less falls back to the standard FTP port.
        val port = if (connection.port > 0) connection.port else FTP.DEFAULT_PORT
        try {
            client.connect(host, port)

            if (!FTPReply.isPositiveCompletion(client.replyCode)) {
                throw RuntimeException("FTP connection to $host:$port failed: ${client.replyString}")
            }

            if (!client.login(user, connection.password)) {
                throw RuntimeException("FTP login for $user@$host failed: ${client.replyString}")
            }

            // Binary mode keeps file bytes unchanged during transfers.
            val binaryMode = client.setFileType(FTP.BINARY_FILE_TYPE)

            if (!binaryMode) {
                throw RuntimeException("FTP binary mode failed: ${client.replyString}")
            }

            client.enterLocalPassiveMode()
        } catch (error: RuntimeException) {
            disconnectQuietly()
            throw error
        } catch (error: IOException) {
            disconnectQuietly()
            throw RuntimeException("FTP connection to ${connection.host}:$port failed: ${error.message}", error)
        }
    }

    private fun disconnectQuietly() {
        synchronized(lock) {
            try {
                if (client.isConnected) {
                    try {
                        // QUIT is a courtesy; its failure must not stop the socket from being
                        // closed.
                        client.sendCommand(FTPCmd.QUIT)
                    } catch (ignored: IOException) {
                        // Ignore errors during disconnect
                    }
                    client.disconnect()
                }
            } catch (ignored: Exception) {
            }
        }
    }

    private inner class PendingCommandInputStream(
        stream: InputStream,
        private val lock: Any,
    ) : FilterInputStream(stream) {
        /**
         * Makes close idempotent, so completePendingCommand runs once per transfer even if close
         * is called twice.
         */
        private var closed = false

        override fun close() {
            synchronized(lock) {
                if (closed) return
                closed = true
                try {
                    val buffer = ByteArray(8192)
                    // Reads and discards unread bytes so the server can finish sending and post
                    // its final transfer reply.
                    while (`in`.read(buffer) != -1) {
                        // Drain the remaining data so the transfer can complete.
                    }
                } catch (ignored: IOException) {
                    // Ignored
                } finally {
                    try {
                        super.close()
                    } catch (ignored: IOException) {
                    }
                    // Reads the server's final reply for the download and reports a failed
                    // transfer as an IOException from close.
                    if (!client.completePendingCommand()) {
                        throw IOException("FTP download did not complete: ${client.replyString}")
                    }
                }
            }
        }
    }

    private inner class PendingCommandOutputStream(
        stream: OutputStream,
        private val lock: Any,
    ) : FilterOutputStream(stream) {
        private var closed = false

        override fun close() {
            synchronized(lock) {
                if (closed) return
                closed = true
                try {
                    // Flushes buffered bytes and closes the data socket; closing is what signals
                    // end of file to the server.
                    flush()
                    super.close()
                } finally {
                    // Runs even if flushing or closing threw, so the pending reply is always read
                    // off the control connection.
                    if (!client.completePendingCommand()) {
                        throw IOException("FTP upload did not complete: ${client.replyString}")
                    }
                }
            }
        }
    }
}

/**
 * Some servers return full paths as names, so only the last segment is kept; a null name becomes
 * "", which callers skip.
 */
private fun fileNameOf(file: FTPFile): String =
    file.name?.substringAfterLast('/') ?: ""

/**
 * Examples: ("/", "a") gives "/a", ("/docs/", "/x/") gives "/docs/x", and an empty child returns
 * the parent or "/".
 */
private fun joinPath(parent: String, child: String): String {
    val parentPath = parent.trim().replace('\\', '/').trimEnd('/')
    val childName = child.trim().replace('\\', '/').trim('/')
    return if (childName.isEmpty()) {
        parentPath.ifEmpty { "/" }
    } else if (parentPath.isEmpty()) {
        "/$childName"
    } else {
        "$parentPath/$childName"
    }
}
