package app.fluffy.shell

import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream

class OpenInput(val proc: Process, val path: String,
                val errDrain: Thread, inner: InputStream) : FilterInputStream(inner) {
        var bytesRead = 0L
        /**
         * End-of-stream (-1) is not counted, so bytesRead stays zero for an empty remote file.
         */
        override fun read(): Int = super.read().also { if (it != -1) bytesRead++ }
        override fun read(b: ByteArray, off: Int, len: Int): Int {
            val n = super.read(b, off, len)
            if (n > 0) bytesRead += n
            return n
        }
        override fun close() {
            try {
                super.close()
            } catch (e: Throwable) {
                // Reap the process even when closing the stream fails.
                val code = runCatching { proc.waitFor() }.getOrElse { 0 }
                try { errDrain.join(1000L) } catch (ignored: Throwable) {}
                proc.destroy()
                // A failed read with no bytes replaces the close exception with a clearer one.
                if (code != 0 && bytesRead == 0L) throw IOException("Remote read failed (exit=$code): $path")
                throw e
            }
            val code = runCatching { proc.waitFor() }.getOrElse { 0 }
            // Give the stderr drain thread a moment to finish.
            try { errDrain.join(1000L) } catch (ignored: Throwable) {}
            proc.destroy()
            // A non-zero exit is only an error when nothing was read.
            if (code != 0 && bytesRead == 0L) throw IOException("Remote read failed (exit=$code): $path")
        }
    }
