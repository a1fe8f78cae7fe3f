package app.fluffy.io

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.fluffy.cache.CacheManager
import app.fluffy.remote.RemoteEntry
import app.fluffy.remote.RemoteManager
import java.io.File
import java.io.InputStream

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

    /** The name that a URI shows: a content URI's display name, else its last path segment. */
    fun queryDisplayName(uri: Uri): String =
        (if (uri.scheme == "content") docFileFromUri(uri)?.name else null) ?: uri.lastPathSegment ?: uri.toString()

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
}
