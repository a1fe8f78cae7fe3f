/*
 * Reads a document into memory up to a size limit and writes bytes back. File URIs are opened
 * directly and all others through the ContentResolver. Both calls run on the IO dispatcher and
 * return failures as a Result rather than throwing.
 */
package app.fluffy.io

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads and writes a whole document (a file or content URI) as bytes. */
object DocumentController {
    /** A document's bytes; isReadOnly when it cannot be written back in place. */
    class Document(val content: ByteArray, val isReadOnly: Boolean)

    /** Fails when the document holds more than maxBytes. */
    suspend fun read(context: Context, uri: Uri, maxBytes: Int): Result<Document> = withContext(Dispatchers.IO) {
        runCatching {
            // Reading one byte past maxBytes tells a file of exactly maxBytes from a larger one
            // without loading the rest: with maxBytes of 4 MiB, a 5 MiB file yields 4 MiB + 1
            // bytes and fails.
            val bytes = open(context, uri).use { it.readAtMost(maxBytes + 1) }
            // The message shows whole MiB, rounded down.
            if (bytes.size > maxBytes) throw IOException("File too large to edit (over ${maxBytes / (1024 * 1024)} MiB)")
            // For a content URI, a null DocumentFile counts as not writable.
            val writable = if (uri.scheme == "file") File(uri.path!!).canWrite() else DocumentFile.fromSingleUri(context, uri)?.canWrite() == true
            Document(bytes, !writable)
        }
    }

    /** Replaces the document's content with bytes. */
    suspend fun write(context: Context, uri: Uri, bytes: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // "wt" truncates, so shorter content leaves no old bytes behind.
            val out = if (uri.scheme == "file") File(uri.path!!).outputStream() else context.contentResolver.openOutputStream(uri, "wt")
            (out ?: throw IOException("Cannot write $uri")).use { it.write(bytes) }
        }
    }

    private fun InputStream.readAtMost(limit: Int): ByteArray {
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(8192)
        while (out.size() < limit) {
            // Each read is capped at what remains, so out never grows past limit.
            val n = read(buffer, 0, minOf(buffer.size, limit - out.size()))
            if (n < 0) break
            out.write(buffer, 0, n)
        }
        return out.toByteArray()
    }

    private fun open(context: Context, uri: Uri) =
        (if (uri.scheme == "file") File(uri.path!!).inputStream() else context.contentResolver.openInputStream(uri))
            ?: throw IOException("Cannot open $uri")
}
