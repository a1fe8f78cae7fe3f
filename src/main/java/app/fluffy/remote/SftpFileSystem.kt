/*
 * Exposes a remote SFTP server as a RemoteFileSystem through JSch, holding one session and one
 * SFTP channel that the constructor opens right away. Each call runs under one lock, and most go
 * through operate or operateBoolean. On a JSchException these helpers rebuild the session with
 * createSession and then rethrow the original error, unless close has already run, in which case
 * they log the failure instead. Server keys are checked by the nested KnownHostsStore, which
 * trusts a host's first key and keeps every key in a text file.
 */
package app.fluffy.remote

import android.util.Base64
import android.util.Log

import com.jcraft.jsch.ChannelSftp
import com.jcraft.jsch.HostKey
import com.jcraft.jsch.HostKeyRepository
import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import com.jcraft.jsch.Session
import com.jcraft.jsch.SftpException
import com.jcraft.jsch.UserInfo

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean

class SftpFileSystem(
    val connection: RemoteConnection,
    knownHostsFile: File,
) : RemoteFileSystem {
    private val jsch = JSch()
    /**
     * Lives as long as jsch, which outlasts every session it creates, so the flag spans
     * reconnects.
     */
    private val identityAdded = AtomicBoolean(false)
    /**
     * Written by close under lock; the helpers read it after a failure to choose between logging
     * and reconnecting.
     */
    private var closed = false
    private val lock = Any()

    init {
        // Must be installed before createSession, because session.connect checks the server key
        // against this repository.
        jsch.setHostKeyRepository(KnownHostsStore(knownHostsFile))
        try {
            createSession()
        } catch (e: JSchException) {
            throw RuntimeException("Unable to connect SFTP to ${connection.host}:${connection.port}: ${e.message}", e)
        }
    }

    override fun list(path: String): List<RemoteEntry> = operate("list $path") {
        val entries = mutableListOf<RemoteEntry>()
        channel.ls(path) { entry ->
            val name = entry.filename
            // ls reports the directory itself and its parent; both are skipped so callers see only
            // real children.
            if (name != "." && name != "..") {
                // Trailing slashes are trimmed before joining, e.g. list("/srv/") with entry
                // "a.txt" gives "/srv/a.txt", and list("/") gives "/a.txt"; mTime is in seconds,
                // so multiplying by 1000 gives milliseconds.
                entries += RemoteEntry(name, "${path.trimEnd('/')}/$name", entry.attrs.isDir, entry.attrs.size, entry.attrs.mTime * 1000L)
            }
            ChannelSftp.LsEntrySelector.CONTINUE
        }
        entries
    }!!

    override fun openIn(path: String): InputStream = operate("read $path") {
        // Only opening the stream happens under lock; reading it happens later, outside the lock.
        channel.get(path)
    }!!

    override fun openOut(path: String): OutputStream = operate("write $path") {
        // OVERWRITE replaces any existing file at path.
        channel.put(path, ChannelSftp.OVERWRITE)
    }!!

    override fun mkdir(path: String): Boolean = operateBoolean("create $path") {
        channel.mkdir(path)
        true
    }

    /**
     * Bypasses the helpers, so no reconnect is attempted; any SftpException, not only a missing
     * path, yields false.
     */
    override fun exists(path: String): Boolean = synchronized(lock) {
        try {
            channel.stat(path)
            true
        } catch (_: SftpException) {
            false
        }
    }

    override fun isDirectory(path: String): Boolean = operate("stat $path") {
        channel.stat(path).isDir
    }!!

    override fun delete(path: String): Boolean = operateBoolean("delete $path") {
        // We don't know if the remote path is a directory at this level;
        // try file first then directory.
        try {
            channel.rm(path)
        } catch (_: SftpException) {
            // If rmdir also fails, its SftpException propagates, since operateBoolean catches only
            // JSchException.
            channel.rmdir(path)
        }
        true
    }

    override fun rename(from: String, to: String): Boolean = operateBoolean("rename $from to $to") {
        channel.rename(from, to)
        true
    }

    override fun close() {
        synchronized(lock) {
            // Set before disconnecting so that operations failing after this point log instead of
            // reconnecting.
            closed = true
            runCatching { channel.disconnect() }
            runCatching { session.disconnect() }
        }
    }

    /**
     * Reassigned by each createSession; both are set only once the constructor's connect succeeds.
     */
    private lateinit var session: Session
    private lateinit var channel: ChannelSftp

    private fun createSession() {
        session = jsch.getSession(connection.username, connection.host, connection.port)
        // With a key path, the password serves as the key passphrase; otherwise it is sent as the
        // login password.
        if (connection.privateKeyPath.isNotBlank()) {
            addPrivateKeyIdentity()
        } else {
            session.setPassword(connection.password)
        }
        // With ask, a CHANGED result from KnownHostsStore.check makes connect fail.
        session.setConfig("StrictHostKeyChecking", "ask")
        // Timeout in milliseconds, i.e. 15 seconds.
        session.timeout = 15000
        session.connect()
        try {
            channel = session.openChannel("sftp") as ChannelSftp
            channel.connect()
        } catch (e: JSchException) {
            // Drops the already connected session when the channel cannot open, then rethrows.
            session.disconnect()
            throw e
        }
    }

    private fun addPrivateKeyIdentity() {
        val key = File(connection.privateKeyPath)
        require(key.exists()) { "Private key not found: ${connection.privateKeyPath}" }
        // Reconnects call this again; add the identity only once per JSch instance.
        if (identityAdded.compareAndSet(false, true)) {
            jsch.addIdentity(key.absolutePath, connection.password.takeIf(String::isNotBlank)?.toByteArray())
        }
    }

    private fun <T> operate(operation: String, block: () -> T): T? {
        return try {
            synchronized(lock) { block() }
        } catch (e: JSchException) {
            if (closed) {
                Log.w(TAG, "SFTP $operation failed: ${e.message}", e)
                return null
            }
            // A reconnect failure is fatal: surface it instead of silently
            // returning an empty result.
            reconnectOrThrow(operation)
            // Reached only after a successful reconnect; the failed operation is not retried, and
            // the next call uses the new session.
            throw e
        }
    }

    private fun operateBoolean(operation: String, block: () -> Boolean): Boolean {
        return try {
            synchronized(lock) { block() }
        } catch (e: JSchException) {
            if (closed) {
                Log.w(TAG, "SFTP $operation failed: ${e.message}", e)
                return false
            }
            reconnectOrThrow(operation)
            throw e
        }
    }

    /**
     * The helpers call this outside their lock, so it takes the lock itself; any failure,
     * including a closed connection, becomes a RuntimeException naming the operation.
     */
    private fun reconnectOrThrow(operation: String) = synchronized(lock) {
        try {
            if (closed) throw RuntimeException("SFTP connection is closed")
            runCatching { channel.disconnect() }
            runCatching { session.disconnect() }
            createSession()
        } catch (reconnectError: Exception) {
            throw RuntimeException("SFTP $operation failed and reconnect failed: ${reconnectError.message}", reconnectError)
        }
    }

    /**
     * Keeps host keys in memory and rewrites the whole file after each change.
     */
    class KnownHostsStore(private val file: File) : HostKeyRepository {
        data class StoredKey(val host: String, val type: String, val key: ByteArray)

        private val keys = mutableListOf<StoredKey>()

        init {
            // One entry per line: host, key type and Base64 key, separated by spaces.
            if (file.exists()) {
                file.readLines().mapNotNullTo(keys) { line ->
                    val parts = line.trim().split(' ')
                    // Lines without exactly three space-separated fields, or whose key fails to
                    // decode, are dropped.
                    if (parts.size != 3) return@mapNotNullTo null
                    runCatching { StoredKey(parts[0], parts[1], Base64.decode(parts[2], Base64.NO_WRAP)) }.getOrNull()
                }
            }
        }

        // Trust on first use: an unknown host key is stored, a different key for a known host is rejected.
        @Synchronized
        override fun check(host: String, key: ByteArray): Int {
            // The key type is derived from the key bytes. Only an unknown host is trusted on first
            // use: a key of another type for a known host counts as changed.
            val type = HostKey(host, key).type
            // E.g. with host h stored as ssh-rsa, an ssh-ed25519 key from h finds no match here
            // but h is known, so the result is CHANGED; the same rsa bytes give OK.
            val stored = keys.firstOrNull { it.host == host && it.type == type }
            return when {
                stored == null && keys.none { it.host == host } -> {
                    // copyOf keeps the stored bytes independent of the caller's array.
                    keys += StoredKey(host, type, key.copyOf())
                    save()
                    HostKeyRepository.OK
                }
                stored != null && stored.key.contentEquals(key) -> HostKeyRepository.OK
                else -> HostKeyRepository.CHANGED
            }
        }

        @Synchronized
        override fun add(hostkey: HostKey, ui: UserInfo?) {
            // hostkey.key is the Base64 text form, so it is decoded back to bytes; no duplicate
            // check is made.
            keys += StoredKey(hostkey.host, hostkey.type, Base64.decode(hostkey.key, Base64.NO_WRAP))
            save()
        }

        @Synchronized
        override fun remove(host: String?, type: String?) {
            // A null type removes every key of that host.
            keys.removeAll { it.host == host && (type == null || it.type == type) }
            save()
        }

        @Synchronized
        override fun remove(host: String?, type: String?, key: ByteArray?) {
            keys.removeAll {
                it.host == host && (type == null || it.type == type) && (key == null || it.key.contentEquals(key))
            }
            save()
        }

        override fun getKnownHostsRepositoryID(): String = file.absolutePath

        @Synchronized
        override fun getHostKey(): Array<HostKey> = keys.map { HostKey(it.host, it.key) }.toTypedArray()

        @Synchronized
        override fun getHostKey(host: String?, type: String?): Array<HostKey> = keys
            .filter { (host == null || it.host == host) && (type == null || it.type == type) }
            .map { HostKey(it.host, it.key) }
            .toTypedArray()

        private fun save() {
            // Creates missing parent directories; writeText replaces the file with one line per
            // key, in the format init reads.
            file.parentFile?.mkdirs()
            file.writeText(
                keys.joinToString("") { "${it.host} ${it.type} ${Base64.encodeToString(it.key, Base64.NO_WRAP)}\n" }
            )
        }
    }
}

private const val TAG = "SftpFileSystem"
