package app.fluffy.io

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.fluffy.cache.CacheManager
import app.fluffy.remote.RemoteEntry
import app.fluffy.remote.RemoteManager
import java.io.File
import java.io.InputStream
import java.io.OutputStream

/** One door to file, content and remote URIs. */
class SafIo(
    private val context: Context,
    private val fileSystem: FileSystemAccess,
    private val shellIo: ShellIo,
    private val cacheManager: CacheManager,
    private val remoteManager: RemoteManager,
) {
    fun openIn(uri: Uri): InputStream = when {
        uri.scheme == "file" -> File(uri.path!!).inputStream()
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openIn(RemoteManager.path(uri))
        else -> context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri")
    }

    fun docFileFromUri(uri: Uri): DocumentFile? = when (uri.scheme) {
        "file" -> DocumentFile.fromFile(File(uri.path!!))
        "content" -> DocumentFile.fromSingleUri(context, uri)
        else -> null
    }

    /** The entries of a folder: a file URI's directory, or a remote URI's folder through its RemoteFileSystem. */
    fun list(dir: Uri): List<RemoteEntry> =
        if (RemoteManager.isRemote(dir)) {
            remoteManager.fileSystem(dir).list(RemoteManager.path(dir))
        } else {
            File(dir.path!!).listFiles().orEmpty().map { RemoteEntry(it.name, it.path, it.isDirectory, it.length(), it.lastModified()) }
        }

    /** Deletes a file or folder for good. */
    fun delete(uri: Uri): Boolean =
        if (RemoteManager.isRemote(uri)) {
            remoteManager.fileSystem(uri).delete(RemoteManager.path(uri))
        } else {
            File(uri.path!!).deleteRecursively()
        }

    private fun remotePath(uri: Uri) = remoteManager.fileSystem(uri) to RemoteManager.path(uri)

    /** The entry [name] inside the folder [dir]. */
    fun child(dir: Uri, name: String): Uri =
        if (RemoteManager.isRemote(dir)) RemoteManager.child(dir, name) else Uri.fromFile(File(dir.path!!, name))

    fun exists(uri: Uri): Boolean =
        if (RemoteManager.isRemote(uri)) remotePath(uri).let { (fs, path) -> fs.exists(path) } else File(uri.path!!).exists()

    /** Creates the folder [uri]; false when it could not be made. */
    fun mkdir(uri: Uri): Boolean =
        if (RemoteManager.isRemote(uri)) remotePath(uri).let { (fs, path) -> fs.mkdir(path) } else File(uri.path!!).mkdir()

    /** Gives [uri] the name [newName] in the same folder. */
    fun rename(uri: Uri, newName: String): Boolean = moveTo(uri, parentOf(uri), newName)

    private fun parentOf(uri: Uri): Uri = if (RemoteManager.isRemote(uri)) RemoteManager.parent(uri)!! else Uri.fromFile(File(uri.path!!).parentFile)

    private fun moveTo(uri: Uri, dir: Uri, name: String): Boolean = when {
        uri.scheme != dir.scheme || uri.host != dir.host -> false
        RemoteManager.isRemote(uri) -> remotePath(uri).let { (fs, path) -> fs.rename(path, RemoteManager.path(child(dir, name))) }
        else -> File(uri.path!!).renameTo(File(dir.path!!, name))
    }

    fun openOut(uri: Uri): OutputStream = when {
        uri.scheme == "file" -> File(uri.path!!).outputStream()
        RemoteManager.isRemote(uri) -> remotePath(uri).let { (fs, path) -> fs.openOut(path) }
        else -> context.contentResolver.openOutputStream(uri) ?: error("Cannot write $uri")
    }

    /** The entry of a file or folder, read from its folder's listing for a remote URI. */
    private fun entry(uri: Uri): RemoteEntry = if (RemoteManager.isRemote(uri)) {
        list(parentOf(uri)).first { it.name == uri.lastPathSegment }
    } else {
        File(uri.path!!).let { RemoteEntry(it.name, it.path, it.isDirectory, it.length(), it.lastModified()) }
    }

    /** [uri] and, for a folder, all that it holds, each folder before its contents: (uri, entry, path below [uri]'s folder). */
    fun walk(uri: Uri, entry: RemoteEntry = entry(uri), path: String = entry.name): List<Triple<Uri, RemoteEntry, String>> =
        listOf(Triple(uri, entry, path)) + if (entry.isDir) list(uri).flatMap { walk(child(uri, it.name), it, "$path/${it.name}") } else emptyList()

    /**
     * Copies [src], a file or a folder with all that it holds, into the folder [destDir], over
     * entries of the same names; [progress] gets the bytes copied so far and the bytes to copy.
     */
    fun copy(src: Uri, destDir: Uri, progress: (Long, Long) -> Unit = { _, _ -> }) {
        val items = walk(src)
        // Copying onto itself would empty the file before it is read.
        require(child(destDir, items[0].second.name) != src) { "${items[0].second.name} is already in that folder" }
        val total = bytesOf(items)
        var done = 0L
        items.forEach { (uri, entry, path) ->
            val target = path.split('/').fold(destDir, ::child)
            if (entry.isDir) {
                if (!exists(target)) check(mkdir(target)) { "Cannot create $path" }
            } else openIn(uri).use { input -> openOut(target).use { output -> pipe(input, output) { done += it; progress(done, total) } } }
        }
    }

    /** The bytes of the files among walk's items. */
    fun bytesOf(items: List<Triple<Uri, RemoteEntry, String>>): Long = items.sumOf { if (it.second.isDir) 0L else it.second.size }

    /** Copies [input] to [output] in chunks, handing each chunk's size to [counted]. */
    fun pipe(input: InputStream, output: OutputStream, counted: (Int) -> Unit) {
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val n = input.read(buffer).takeIf { it >= 0 } ?: return
            output.write(buffer, 0, n)
            counted(n)
        }
    }

    /** Moves [src] into the folder [destDir]: renamed where both are on one device or server, else copied and deleted. */
    fun move(src: Uri, destDir: Uri, progress: (Long, Long) -> Unit = { _, _ -> }) {
        if (!moveTo(src, destDir, src.lastPathSegment!!)) {
            copy(src, destDir, progress)
            check(delete(src)) { "Cannot delete ${src.lastPathSegment}" }
        }
    }
}
