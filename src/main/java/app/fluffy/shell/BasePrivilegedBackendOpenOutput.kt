/*
 * Forwards each write to a buffered stream, then on close waits for the process and uses the
 * backend's shell to move the temp file over the target path. A failed flush, a non-zero exit or a
 * failed move deletes the temp file and throws.
 */
package app.fluffy.shell

import java.io.BufferedOutputStream
import java.io.IOException
import java.io.OutputStream

class OpenOutput(val out: BufferedOutputStream, val proc: Process,
                 val path: String, val backend: BasePrivilegedBackend,
                 val tmp: String) : OutputStream() {
        /**
         * Makes close run once, so the commit or cleanup never repeats.
         */
        var closed = false
        override fun write(b: Int) = out.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len)
        override fun flush() = out.flush()
        override fun close() {
            if (closed) return; closed = true
            var failure: Throwable? = null
            try {
                out.flush()
                out.close()
            } catch (e: Throwable) {
                failure = e
            }
            // A wait that fails counts as exit code 1, so the write is treated as failed.
            val code = runCatching { proc.waitFor() }.getOrElse { 1 }
            proc.destroy()
            if (code != 0 || failure != null) {
                try { backend.spawnShellCommand("rm -f " + quote(tmp))?.waitFor() } catch (ignored: Throwable) {}
                throw failure ?: IOException("Remote write failed (exit=$code): $path")
            }
            // Move the written temp file over the target.
            if ((backend.spawnShellCommand("mv -f " + quote(tmp) + " " + quote(path))?.waitFor() ?: 1) == 0) return
            try { backend.spawnShellCommand("rm -f " + quote(tmp))?.waitFor() } catch (ignored: Throwable) {}
            throw IOException("Remote commit failed: $path")
        }

        // Single-quotes a value for the shell.
        private fun quote(s: String): String = "'" + s.replace("'", "'\"'\"'") + "'"
    }
