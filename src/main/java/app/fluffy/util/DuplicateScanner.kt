package app.fluffy.util

import android.net.Uri
import app.fluffy.io.SafIo
import java.io.File
import java.security.MessageDigest

/**
 * Helpers for finding duplicate files: file sizes and content hashes.
 */
object DuplicateScanner {

    /** One set of identical files. */
    data class DuplicateGroup(val size: Long, val files: ArrayList<Uri>, val names: ArrayList<String>)

    data class ScanResult(val groups: List<DuplicateGroup>, val visited: Int, val limited: Boolean)

    // Folders left out of duplicate scans.
    val excludedFolders =
        listOf(".trash", ".recycle", ".fluffy-trash", ".git", "Android")

    /** SHA-256 of a file, streamed in 64 KiB chunks. Null if it can't be read. */
    fun hash(uri: Uri, io: SafIo): String? = try {
        val md = MessageDigest.getInstance("SHA-256")
        io.openIn(uri).use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buf)
                if (n == -1) break
                // A read can return 0 bytes; only positive counts are fed to the digest.
                if (n > 0) md.update(buf, 0, n)
            }
        }
        /**
         * Two lowercase hex digits per byte, so the 32-byte digest gives a 64-character string.
         */
        md.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Throwable) { null }

    /** File length, or null for scopes we can't size safely. */
    fun sizeOf(uri: Uri, io: SafIo): Long? = try {
        // "root" and "shizuku" URIs always give null here, so callers get no size for them.
        when (uri.scheme) {
            "root", "shizuku" -> null
            "file" -> File(uri.path!!).length()
            else -> io.docFileFromUri(uri)?.length()
        }
    } catch (e: Throwable) { null }

}
