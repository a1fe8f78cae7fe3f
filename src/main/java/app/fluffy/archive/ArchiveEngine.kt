package app.fluffy.archive

import android.net.Uri
import app.fluffy.io.SafIo
import app.fluffy.ui.screens.ZipCreateRequest
import java.io.File
import java.io.InputStream

interface ArchiveEngine {
    /** One entry of an archive: its name and its path inside the archive. */
    data class Entry(val name: String, val path: String)

    /** How a created ZIP's entries are encrypted: not at all, or with AES-256 under the request's password. */
    enum class ZipEncryption { NONE, AES }

    /**
     * Extracts the archive that [open] reads (or the staged split set [split], when there is one):
     * each file entry goes to the file that [target] gives for its path, or is skipped when that
     * is null; [progress] gets the bytes written so far and -1 for an unknown total.
     */
    fun extractAll(
        archiveName: String, open: () -> InputStream, target: (String) -> File?, password: CharArray?,
        progress: (Long, Long) -> Unit, split: File?,
    )

    /**
     * Writes [request]'s sources, folders with all that they hold, into a new ZIP at deflate
     * level [level] (0 to 9); [progress] gets the bytes read so far and the bytes to read.
     */
    fun createZip(request: ZipCreateRequest, level: Int, progress: (Long, Long) -> Unit)
}

/** [ArchiveEngine.extractAll] of [archive] read through [io]; a split set is staged for it first and released after. */
fun ArchiveEngine.extractAll(
    io: SafIo, archive: Uri, archiveName: String, target: (String) -> File?, password: CharArray?, progress: (Long, Long) -> Unit,
) {
    val split = io.stageSplitSet(archive)
    try {
        extractAll(archiveName, { io.openIn(archive) }, target, password, progress, split)
    } finally {
        io.releaseStagedSplit(split)
    }
}
