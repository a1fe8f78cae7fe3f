package app.fluffy.remote

import com.jcraft.jsch.JSch
import com.jcraft.jsch.KeyPair
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * A new SSH key pair for SFTP: the private key in a file, as SftpFileSystem reads it, and the
 * public key in OpenSSH's one-line form for the server's authorized_keys.
 */
class GeneratedSshKeyPair(val privateKeyPath: String, val publicKey: String) {
    companion object {
        /** Writes an unencrypted RSA 3072 private key into a new file under [dir]. */
        fun generate(dir: File): GeneratedSshKeyPair {
            val pair = KeyPair.genKeyPair(JSch(), KeyPair.RSA, 3072)
            try {
                val file = File(dir.apply { mkdirs() }, "id_rsa_${System.currentTimeMillis()}")
                pair.writePrivateKey(file.absolutePath)
                val publicKey = ByteArrayOutputStream().also { pair.writePublicKey(it, "fluffy") }.toString(Charsets.UTF_8.name()).trim()
                return GeneratedSshKeyPair(file.absolutePath, publicKey)
            } finally {
                pair.dispose()
            }
        }
    }
}
