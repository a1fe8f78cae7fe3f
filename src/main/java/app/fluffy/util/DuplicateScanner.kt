package app.fluffy.util

import android.net.Uri
import app.fluffy.io.SafIo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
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

    // A scan stops listing after this many files and reports itself as limited.
    const val MAX_FILES = 50_000

    /**
     * Walks the folder tree under root, a local or remote folder (minus the excluded folders), groups
     * the non-empty files by size and then by content hash; progress gets (files hashed, files to hash).
     */
    suspend fun scan(io: SafIo, root: Uri, progress: (Int, Int) -> Unit): ScanResult = withContext(Dispatchers.IO) {
        val bySize = HashMap<Long, ArrayList<Pair<Uri, String>>>()
        var visited = 0
        var limited = false
        // A folder that can't be listed (gone, no permission, connection lost) adds nothing.
        val folders = ArrayDeque(listOf(root))
        walk@ while (folders.isNotEmpty()) {
            val dir = folders.removeLast()
            for (entry in runCatching { io.list(dir) }.getOrDefault(emptyList())) {
                if (entry.isDir) {
                    if (entry.name !in excludedFolders) folders.add(io.child(dir, entry))
                    continue
                }
                if (visited == MAX_FILES) { limited = true; break@walk }
                visited++
                if (entry.size > 0) bySize.getOrPut(entry.size) { ArrayList() }.add(io.child(dir, entry) to entry.name)
            }
        }
        val candidates = bySize.filterValues { it.size > 1 }
        val total = candidates.values.sumOf { it.size }
        var hashed = 0
        val groups = candidates.flatMap { (size, files) ->
            files.groupBy { (uri, _) -> hash(uri, io).also { progress(++hashed, total) } }
                .filter { (digest, same) -> digest != null && same.size > 1 }.values
                .map { same -> DuplicateGroup(size, ArrayList(same.map { it.first }), ArrayList(same.map { it.second })) }
        }
        ScanResult(groups, visited, limited)
    }
}
