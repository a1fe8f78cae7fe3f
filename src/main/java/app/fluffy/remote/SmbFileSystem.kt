/*
 * Exposes one SMB disk share as a RemoteFileSystem through the smbj client. The constructor
 * acquires the client, connection, session and share in that order, and releases whatever it
 * already holds if a later step fails. Every operation first turns its path into a rooted,
 * forward-slash form with normalizeSmbPath and then calls the share. Streams from openIn and
 * openOut each own an open file handle that closes together with the stream. close releases the
 * four resources in reverse order of acquisition.
 */
package app.fluffy.remote

import com.hierynomus.msdtyp.AccessMask
import com.hierynomus.msfscc.FileAttributes
import com.hierynomus.msfscc.fileinformation.FileAllInformation
import com.hierynomus.mssmb2.SMB2CreateDisposition
import com.hierynomus.mssmb2.SMB2CreateOptions
import com.hierynomus.mssmb2.SMB2Dialect
import com.hierynomus.mssmb2.SMB2ShareAccess
import com.hierynomus.mssmb2.SMBApiException
import com.hierynomus.protocol.commons.EnumWithValue
import com.hierynomus.smbj.SMBClient
import com.hierynomus.smbj.SmbConfig
import com.hierynomus.smbj.auth.AuthenticationContext
import com.hierynomus.smbj.connection.Connection
import com.hierynomus.smbj.session.Session
import com.hierynomus.smbj.share.DiskShare
import com.hierynomus.smbj.share.File
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumSet

/** Remote file system backed by a single SMB disk share. */
class SmbFileSystem(val connection: RemoteConnection) : RemoteFileSystem {
    val client: SMBClient
    val smbConnection: Connection
    val session: Session
    val share: DiskShare

    init {
        // Whitespace is trimmed first, then outer slashes and backslashes, so " /media\ " becomes
        // "media"; a blank result fails before any network call.
        val shareName = connection.share.trim().trim('/', '\\')
        if (shareName.isBlank()) {
            throw RuntimeException("SMB share name is required for connection '${connection.name}'")
        }
        // Only SMB 2.1 through 3.1.1 are offered for negotiation, so a server that supports only
        // older dialects cannot connect.
        val smbConfig = SmbConfig.builder()
            .withDialects(SMB2Dialect.SMB_2_1, SMB2Dialect.SMB_3_0, SMB2Dialect.SMB_3_0_2, SMB2Dialect.SMB_3_1_1)
            .build()
        client = SMBClient(smbConfig)
        smbConnection = try {
            client.connect(connection.host, connection.port)
        } catch (error: IOException) {
            runCatching { client.close() }
            throw RuntimeException("Unable to connect to SMB host '${connection.host}': ${error.message}", error)
        }
        // A blank domain becomes the empty string and any other domain is trimmed; username and
        // password are passed through untrimmed.
        val domain = if (connection.domain.isBlank()) "" else connection.domain.trim()
        val authentication = AuthenticationContext(connection.username, connection.password.toCharArray(), domain)
        // Any failure here is wrapped with the username, after the connection and client are
        // closed in reverse order.
        session = try {
            smbConnection.authenticate(authentication)
        } catch (error: Throwable) {
            runCatching { smbConnection.close() }
            runCatching { client.close() }
            throw RuntimeException("SMB authentication failed for '${connection.username}': ${error.message}", error)
        }
        // On failure, including a share that is not a disk share, the session is logged off, the
        // connection and client are closed, and the original error is rethrown unchanged.
        share = try {
            val connectedShare = session.connectShare(shareName)
            connectedShare as? DiskShare ?: throw RuntimeException("SMB share '$shareName' is not a disk share")
        } catch (error: Throwable) {
            runCatching { session.logoff() }
            runCatching { smbConnection.close() }
            runCatching { client.close() }
            throw error
        }
    }

    /**
     * Each step swallows its own error so that a failing share or session still lets the
     * connection and client be released.
     */
    override fun close() {
        try { share.close() } catch (_: Throwable) {}
        try { session.logoff() } catch (_: Throwable) {}
        try { smbConnection.close() } catch (_: Throwable) {}
        try { client.close() } catch (_: Throwable) {}
    }

    /**
     * Deletion is recursive: children are deleted depth-first, then the directory itself. Only
     * SMBApiException becomes false; other exceptions propagate.
     */
    override fun delete(path: String): Boolean {
        return try {
            val normalized = path.normalizeSmbPath()
            if (isDirectory(normalized)) {
                // Remove the children first; failures on single children are ignored.
                share.list(normalized).forEach { info ->
                    val fileName = info.fileName
                    // Skipping "." and ".." keeps the recursion from reaching the directory itself
                    // or its parent.
                    if (fileName != "." && fileName != "..") {
                        runCatching { delete(joinPath(normalized, fileName)) }
                    }
                }
                // The non-recursive rmdir needs an empty directory, so if any child could not be
                // removed it throws and delete returns false.
                share.rmdir(normalized, false)
            } else {
                share.rm(normalized)
            }
            true
        } catch (error: SMBApiException) {
            false
        }
    }

    /**
     * A path counts as present if either the file check or the folder check succeeds; errors from
     * either check count as absent.
     */
    override fun exists(path: String): Boolean {
        val normalized = path.normalizeSmbPath()
        return runCatching {
            share.fileExists(normalized)
        }.getOrDefault(false) || runCatching {
            share.folderExists(normalized)
        }.getOrDefault(false)
    }

    override fun isDirectory(path: String): Boolean {
        val normalized = path.normalizeSmbPath()
        // Asks for attribute access only and reads the directory flag from the standard
        // information; an open that throws yields null here.
        val attributesDirectory = runCatching {
            share.open(
                normalized,
                EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES, AccessMask.FILE_READ_EA),
                null,
                SMB2ShareAccess.ALL,
                SMB2CreateDisposition.FILE_OPEN,
                null,
            ).use { entry ->
                entry.getFileInformation(FileAllInformation::class.java).standardInformation.isDirectory
            }
        }.getOrNull()
        // When the attribute query fails, folderExists decides, and an error there too gives
        // false.
        return attributesDirectory ?: runCatching {
            share.folderExists(normalized)
        }.getOrDefault(false)
    }

    override fun list(path: String): List<RemoteEntry> {
        val normalized = path.normalizeSmbPath()
        // The result lists directories first, then files, each group ordered by lowercase name.
        return share.list(normalized)
            .mapNotNull { directoryInformation ->
                val fileName = directoryInformation.fileName
                // Any entry whose name contains a dollar sign anywhere is left out, as are "." and
                // "..".
                if (fileName == "." || fileName == ".." || fileName.contains("$")) {
                    null
                } else {
                    val isDirectory = EnumWithValue.EnumUtils.isSet(directoryInformation.fileAttributes, FileAttributes.FILE_ATTRIBUTE_DIRECTORY)
                    // Directories report size 0; files report their end-of-file offset in bytes.
                    val size = if (isDirectory) 0L else directoryInformation.endOfFile
                    // An unreadable timestamp becomes 0 instead of failing the whole listing.
                    val modifiedMillis = runCatching { directoryInformation.lastWriteTime.toEpochMillis() }.getOrDefault(0L)
                    RemoteEntry(fileName, joinPath(normalized, fileName), isDirectory, size, modifiedMillis)
                }
            }
            .sortedWith(compareBy<RemoteEntry> { !it.isDir }.thenBy { it.name.lowercase() })
    }

    /**
     * FILE_CREATE fails when the entry already exists or the parent is missing, and both cases
     * return false; intermediate directories are never created.
     */
    override fun mkdir(path: String): Boolean = try {
        share.openDirectory(
            path.normalizeSmbPath(),
            EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_ADD_SUBDIRECTORY),
            EnumSet.of(FileAttributes.FILE_ATTRIBUTE_DIRECTORY),
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_CREATE,
            EnumSet.of(SMB2CreateOptions.FILE_DIRECTORY_FILE),
        ).close()
        true
    } catch (error: SMBApiException) {
        false
    }

    override fun openIn(path: String): InputStream {
        // FILE_OPEN requires the file to exist already.
        val file = openEntry(SMB2CreateDisposition.FILE_OPEN, path.normalizeSmbPath(), write = false)
        return SmbFileInputStream(file, file.inputStream)
    }

    override fun openOut(path: String): OutputStream {
        // FILE_OVERWRITE_IF creates the file if it is missing and truncates it if present.
        val file = openEntry(SMB2CreateDisposition.FILE_OVERWRITE_IF, path.normalizeSmbPath(), write = true)
        return SmbFileOutputStream(file, file.outputStream)
    }

    override fun rename(path: String, newPath: String): Boolean = try {
        val source = path.normalizeSmbPath()
        // The rename target is share-relative and uses backslashes.
        val target = newPath.normalizeSmbPath().trimStart('/').replace('/', '\\')
        // The directory flag chooses the create option so that the open matches the kind of entry
        // being renamed.
        val directory = isDirectory(source)
        val entry = share.open(
            source,
            EnumSet.of(AccessMask.FILE_WRITE_ATTRIBUTES, AccessMask.DELETE),
            null,
            SMB2ShareAccess.ALL,
            SMB2CreateDisposition.FILE_OPEN,
            EnumSet.of(if (directory) SMB2CreateOptions.FILE_DIRECTORY_FILE else SMB2CreateOptions.FILE_NON_DIRECTORY_FILE),
        )
        // The handle is closed even when the rename throws.
        try {
            entry.rename(target)
        } finally {
            entry.close()
        }
        true
    } catch (error: SMBApiException) {
        false
    }

    /**
     * Opens a regular file with read or write data access and hands back the raw handle, which the
     * caller must close.
     */
    fun openEntry(disposition: SMB2CreateDisposition, path: String, write: Boolean): File {
        val access = if (write) {
            EnumSet.of(AccessMask.FILE_WRITE_DATA, AccessMask.FILE_APPEND_DATA, AccessMask.FILE_WRITE_ATTRIBUTES)
        } else {
            EnumSet.of(AccessMask.FILE_READ_DATA, AccessMask.FILE_READ_ATTRIBUTES)
        }
        val shareAccess = SMB2ShareAccess.ALL
        // The set ends up holding only FILE_NON_DIRECTORY_FILE, so opening a path that names a
        // directory is refused by the server.
        val createOptions = EnumSet.copyOf(EnumSet.of(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)).apply {
            add(SMB2CreateOptions.FILE_NON_DIRECTORY_FILE)
            remove(SMB2CreateOptions.FILE_DIRECTORY_FILE)
        }
        // The attribute set stays empty.
        val fileAttributes = EnumSet.noneOf(FileAttributes::class.java).apply { remove(FileAttributes.FILE_ATTRIBUTE_DIRECTORY) }
        // With FILE_NON_DIRECTORY_FILE set, a successful open is a file entry, which is what
        // allows the cast to File.
        return share.open(
            path,
            access,
            fileAttributes,
            shareAccess,
            disposition,
            createOptions,
        ) as File
    }

    /** Input stream that also closes the SMB file handle when closed. */
    private class SmbFileInputStream(private val file: File, stream: InputStream) : FilterInputStream(stream) {
        /**
         * The finally block releases the handle even if closing the wrapped stream throws.
         */
        override fun close() {
            try {
                super.close()
            } finally {
                file.close()
            }
        }
    }

    /** Output stream that also closes the SMB file handle when closed. */
    private class SmbFileOutputStream(private val file: File, stream: OutputStream) : FilterOutputStream(stream) {
        /**
         * FilterOutputStream's inherited block write sends one byte at a time; this forwards the
         * whole block in a single call.
         */
        override fun write(b: ByteArray, off: Int, len: Int) {
            out.write(b, off, len)
        }

        /**
         * super.close flushes and closes the wrapped stream before the file handle is released.
         */
        override fun close() {
            try {
                super.close()
            } finally {
                file.close()
            }
        }
    }

    companion object {
        fun joinPath(directory: String, name: String): String {
            // Backslashes in the child are turned into slashes and outer slashes are stripped,
            // e.g. joinPath("a/", "\b\") gives "/a/b" and joinPath("/", "x") gives "/x".
            val base = directory.normalizeSmbPath()
            val childName = name.replace('\\', '/').trim('/')
            return if (base == "/") "/$childName" else "$base/$childName"
        }

        /** Converts a path to a rooted, slash-separated form without duplicate or trailing slashes. */
        fun String.normalizeSmbPath(): String {
            // Example: " a\\b\ " becomes "a\\b\" after trimming, then "a//b/", then "/a//b/", then
            // "/a/b/", and finally "/a/b"; an empty string becomes "/". Segments such as ".." are
            // kept as they are.
            val slashed = trim().replace('\\', '/')
            val rooted = if (!slashed.startsWith("/")) "/$slashed" else slashed
            val collapsed = rooted.replace(Regex("/+"), "/")
            // The lone root "/" keeps its slash because of the length check.
            return if (collapsed.length > 1 && collapsed.endsWith("/")) collapsed.dropLast(1) else collapsed
        }
    }
}
