package app.fluffy.ui.screens

import app.fluffy.util.TrashManager
import java.io.File

/**
 * Returns one entry to its original path and deletes its journal dir — refuses paths escaping the root and destinations that already exist.
 */
internal class TrashRestorer(
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
) {
    /**
     * True only when the move and the journal removal both succeed; a restored payload with a
     * leftover journal directory returns false.
     */
    fun restore(): Boolean {
        val root = entry.root
        val dest = File(root, entry.origin)

        // Containment guard: the stored origin becomes a filesystem path, and `..`
        // segments in it could walk the destination out of the storage root. The
        // comparison resolves symlinks on BOTH sides, so a root reached through a
        // link compares like-for-like.
        val rootPath = runCatching { root.canonicalPath }.getOrNull() ?: return false
        // canonicalPath can throw; either failure refuses the restore.
        val destPath = runCatching { dest.canonicalPath }.getOrNull() ?: return false
        // The trailing separator stops a sibling such as "/sdcard2/x" passing a plain prefix check
        // against "/sdcard".
        if (destPath != rootPath && !destPath.startsWith(rootPath + File.separator)) return false

        // Never restore onto a live name: a bad origin must not overwrite someone else's file.
        if (dest.exists()) return false
        // Recreate missing parent folders; only a genuine mkdirs failure aborts.
        dest.parentFile?.let { parent ->
            if (!parent.exists() && !parent.mkdirs()) return false
        }
        // On a failed move the journal directory is kept, so the entry stays listed.
        if (!TrashManager.move(entry.payload, dest)) return false
        // Drop the journal entry now the payload is back.
        return runCatching { File(File(root, TrashManager.TRASH_FOLDER), entry.id).deleteRecursively() }.getOrDefault(false)
    }
}
