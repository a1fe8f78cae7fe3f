package app.fluffy.ui.screens

import app.fluffy.util.TrashManager
import java.io.File

/**
 * Permanently removes one trash journal entry by recursively deleting its `<root>/.fluffy-trash/<id>` directory. Failure is reported by the returned boolean, not a throw.
 */
internal class TrashEntryDeleter(
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
) {
    /**
     * True only when the whole directory went; a partial delete can leave the entry still listed.
     */
    fun delete(): Boolean {
        // Permanently discard this entry's journal directory; the payload is gone for
        // good. runCatching reports failure via the boolean.
        return runCatching {
            File(File(entry.root, TrashManager.TRASH_FOLDER), entry.id).deleteRecursively()
        }.getOrDefault(false)
    }
}
