package app.fluffy.remote

import android.content.Context
import android.util.Base64
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.security.KeyStore
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

class RemoteConnectionRepository(private val context: Context) {
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = true }
    private val cipher = SecretCipher(KeyStore.getInstance("AndroidKeyStore").apply { load(null) })
    val connections: Flow<List<RemoteConnection>> = context.remoteConnectionsDataStore.data.map { prefs -> runCatching { decode(prefs[KEY]) }.getOrDefault(emptyList()).map { it.toRemote() } }

    /** The saved connections with plain passwords, as stored right now. */
    suspend fun all(): List<RemoteConnection> = connections.first()

    /**
     * An unknown protocol name reads as SFTP. A password that cannot be decrypted (too short to
     * hold IV and tag, wrong key, failed tag check) reads as empty.
     */
    private fun StoredConnection.toRemote() = RemoteConnection(
        id = id, name = name, protocol = runCatching { RemoteProtocol.valueOf(protocol) }.getOrDefault(RemoteProtocol.SFTP),
        host = host, port = port, username = username, share = share, domain = domain,
        startPath = startPath.ifBlank { "/" }.let { if (it.startsWith("/")) it else "/$it" }, https = https, privateKeyPath = privateKeyPath,
        password = if (password.isEmpty()) "" else runCatching {
            val raw = Base64.decode(password, Base64.NO_WRAP)
            // 12-byte IV, then the ciphertext with its 16-byte GCM tag.
            if (raw.size <= 12 + 16) "" else Cipher.getInstance("AES/GCM/NoPadding").run {
                init(Cipher.DECRYPT_MODE, cipher.key(), GCMParameterSpec(128, raw, 0, 12))
                String(doFinal(raw, 12, raw.size - 12), Charsets.UTF_8)
            }
        }.getOrDefault(""),
    )

    /**
     * Reading inside edit runs in DataStore's serialized write queue, so this sees the latest
     * committed value; the block changes nothing.
     */
    suspend fun decodeCurrent(): List<StoredConnection> { var result = emptyList<StoredConnection>(); context.remoteConnectionsDataStore.edit { result = decode(it[KEY]) }; return result }

    /** Serializes add and remove, so one's read and save cannot interleave with the other's. */
    private val writes = Mutex()

    suspend fun add(connection: RemoteConnection) = writes.withLock {
        // Dropping any entry with the same id first makes add act as replace. Stored ids are never
        // blank, so a blank incoming id removes nothing and gets a fresh UUID below.
        val updated = decodeCurrent().toMutableList(); updated.removeAll { it.id == connection.id }
        val password = connection.password
        // Stored as Base64(IV + AES-GCM ciphertext); an empty password stays empty.
        val encryptedPassword = if (password.isEmpty()) "" else {
            val aes = Cipher.getInstance("AES/GCM/NoPadding")
            aes.init(Cipher.ENCRYPT_MODE, cipher.key())
            // No IV is passed to init, so the cipher generates one; it must be read back here and
            // stored, or decryption is impossible.
            val iv = aes.iv
            val encrypted = aes.doFinal(password.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        }
        // Example: startPath "docs" becomes "/docs"; blank becomes "/".
        updated += StoredConnection(
            id = connection.id.ifBlank { UUID.randomUUID().toString() },
            name = connection.name.trim(), protocol = connection.protocol.name, host = connection.host.trim(), port = connection.port,
            username = connection.username.trim(), password = encryptedPassword, share = connection.share.trim(),
            domain = connection.domain.trim(), startPath = connection.startPath.ifBlank { "/" }.let { if (it.startsWith("/")) it else "/$it" },
            https = connection.https, privateKeyPath = connection.privateKeyPath.trim()
        )
        save(updated)
    }

    suspend fun remove(id: String) = writes.withLock { save(decodeCurrent().filterNot { it.id == id }) }

    suspend fun save(connections: List<StoredConnection>) { context.remoteConnectionsDataStore.edit { it[KEY] = json.encodeToString(ListSerializer(StoredConnection.serializer()), connections) } }

    /**
     * Malformed JSON throws, so add and remove fail instead of writing over the old data; the
     * connections flow reads it as an empty list.
     */
    fun decode(value: String?): List<StoredConnection> = if (value.isNullOrBlank()) emptyList() else json.decodeFromString(ListSerializer(StoredConnection.serializer()), value)
    companion object { val KEY = stringPreferencesKey("connections") }
}
