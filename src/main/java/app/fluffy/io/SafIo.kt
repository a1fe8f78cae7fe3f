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

    /** Replaces the file's content; a content URI is truncated first ("wt"). */
    fun openOut(uri: Uri): OutputStream = when {
        uri.scheme == "file" -> File(uri.path!!).outputStream()
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openOut(RemoteManager.path(uri))
        else -> context.contentResolver.openOutputStream(uri, "wt") ?: error("Cannot open $uri")
    }

    /** The name a person sees: the document's display name, or the URI's last segment. */
    fun queryDisplayName(uri: Uri): String = docFileFromUri(uri)?.name ?: uri.lastPathSegment.orEmpty()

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
