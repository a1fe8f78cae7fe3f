package app.fluffy.ui.screens

import app.fluffy.util.TrashManager
import java.io.File

/**
 * Scans every storage root's `.fluffy-trash` journal — skipping entries with a missing or empty `.origin` file, a recorded name that doesn't match the origin's leaf, or a missing payload. Sorted deleted-recent first.
 */
internal class TrashListLoader(private val trashManager: TrashManager) {
    fun load(): List<TrashManager.Entry> {
        val out = ArrayList<TrashManager.Entry>()
        for (root in trashManager.storageRoots()) {
            val trashRoot = File(root, TrashManager.TRASH_FOLDER)
            // A root with no trash directory, or one that can't be listed, contributes nothing
            // instead of aborting the scan of the other roots.
            val ids = runCatching { trashRoot.listFiles()?.filter { it.isDirectory } }.getOrNull() ?: emptyList()
            for (idDir in ids) {
                // A missing or unreadable .origin skips only this entry.
                val lines = runCatching { File(idDir, TrashManager.ORIGIN_FILENAME).readLines() }.getOrNull() ?: continue
                val origin = lines.getOrNull(0) ?: continue
                // A missing or non-numeric second line becomes 0, so such entries sort to the end.
                val deletedAt = lines.getOrNull(1)?.toLongOrNull() ?: 0L
                // Prefer the name recorded on line 3 and fall back to one derived from
                // the origin leaf.
                val derivedName = origin.substringAfterLast('/')
                // A blank third line counts as absent; origin "DCIM/a.jpg" yields "a.jpg".
                val name = lines.getOrNull(2)?.takeIf { it.isNotBlank() } ?: derivedName
                // Only a recorded name equal to the origin's leaf and free of path
                // separators may name the payload; anything else drops the entry.
                if (name != derivedName || '/' in name) continue
                val payload = File(idDir, name)
                // Entries whose payload file is gone are left out of the list.
                if (!payload.exists()) continue
                out += TrashManager.Entry(
                    id = idDir.name,
                    name = payload.name,
                    origin = origin,
                    trashedAt = deletedAt,
                    root = root,
                    payload = payload,
                )
            }
        }
        // Most-recently-deleted first.
        return out.sortedWith(compareByDescending<TrashManager.Entry> { it.trashedAt })
    }
}
