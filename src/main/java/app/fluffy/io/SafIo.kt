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
        ShellIo.isShell(uri) -> shellIo.openIn(uri)
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openIn(RemoteManager.path(uri))
        else -> context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri")
    }

    fun openOut(uri: Uri): OutputStream = when {
        uri.scheme == "file" -> File(uri.path!!).outputStream()
        ShellIo.isShell(uri) -> shellIo.openOut(uri)
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openOut(RemoteManager.path(uri))
        else -> context.contentResolver.openOutputStream(uri) ?: error("Cannot open $uri")
    }

    fun docFileFromUri(uri: Uri): DocumentFile? = when (uri.scheme) {
        "file" -> DocumentFile.fromFile(File(uri.path!!))
        "content" -> DocumentFile.fromSingleUri(context, uri)
        else -> null
    }

    /** The entries of a folder: a file URI's directory, a shell URI's through ShellIo, or a remote URI's folder through its RemoteFileSystem. */
    fun list(dir: Uri): List<RemoteEntry> =
        if (ShellIo.isShell(dir)) {
            shellIo.list(dir)
        } else if (RemoteManager.isRemote(dir)) {
            remoteManager.fileSystem(dir).list(RemoteManager.path(dir))
        } else {
            File(dir.path!!).listFiles().orEmpty().map { RemoteEntry(it.name, it.path, it.isDirectory, it.length(), it.lastModified()) }
        }

    /** Deletes a file or folder for good. */
    fun delete(uri: Uri): Boolean =
        if (ShellIo.isShell(uri)) {
            shellIo.delete(uri)
        } else if (RemoteManager.isRemote(uri)) {
            remoteManager.fileSystem(uri).delete(RemoteManager.path(uri))
        } else {
            File(uri.path!!).deleteRecursively()
        }
}
