package app.fluffy.io

import android.net.Uri
import app.fluffy.remote.RemoteEntry
import app.fluffy.shell.BasePrivilegedBackend
import app.fluffy.shell.BasePrivilegedBackend.Companion.quote
import app.fluffy.shell.RootBackend
import app.fluffy.shell.ShizukuBackend
import java.io.InputStream
import java.io.OutputStream

/** root:// and shizuku:// URIs, whose path is the device path, through the root or the Shizuku shell. */
class ShellIo(private val rootBackend: RootBackend, private val shizukuBackend: ShizukuBackend) {
    /**
     * Any scheme other than shizuku goes to the root backend, including a scheme that is not a
     * shell scheme.
     */
    private fun backend(uri: Uri): BasePrivilegedBackend = if (uri.scheme == SHIZUKU) shizukuBackend else rootBackend

    fun list(dir: Uri): List<RemoteEntry> = backend(dir).list(dir.path!!)

    fun openIn(uri: Uri): InputStream = backend(uri).openInput(uri.path!!)

    fun openOut(uri: Uri): OutputStream = backend(uri).openOutput(uri.path!!)

    fun delete(uri: Uri): Boolean = backend(uri).write(uri.path!!, "rm -rf " + quote(uri.path!!))

    fun mkdir(uri: Uri): Boolean = backend(uri).write(uri.path!!, "mkdir -p " + quote(uri.path!!))

    fun rename(uri: Uri, newName: String): Boolean {
        // Keeps the parent folder: /sdcard/a.txt with newName b.txt gives /sdcard/b.txt.
        val target = uri.path!!.substringBeforeLast('/') + "/" + newName
        return backend(uri).write(target, "mv " + quote(uri.path!!) + " " + quote(target))
    }

    companion object {
        const val ROOT = "root"
        const val SHIZUKU = "shizuku"

        fun isShell(uri: Uri): Boolean = uri.scheme == ROOT || uri.scheme == SHIZUKU

        /** The shell URI of a device path, for example root:///system. */
        fun uri(scheme: String, path: String): Uri = Uri.Builder().scheme(scheme).authority("").path(path).build()
    }
}
