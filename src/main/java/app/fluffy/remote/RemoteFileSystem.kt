package app.fluffy.remote

import java.io.InputStream
import java.io.OutputStream

/**
 * One open connection to a remote server; every path is an absolute remote path such as "/a/b".
 */
interface RemoteFileSystem {
    fun list(path: String): List<RemoteEntry>
    fun openIn(path: String): InputStream
    fun openOut(path: String): OutputStream
    fun mkdir(path: String): Boolean
    fun exists(path: String): Boolean
    fun isDirectory(path: String): Boolean
    fun delete(path: String): Boolean
    fun rename(from: String, to: String): Boolean
    fun close()
}
