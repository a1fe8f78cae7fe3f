package app.fluffy.ui.screens

import app.fluffy.util.TrashManager
import java.io.File

/**
 * Wipes the `.fluffy-trash` directory from every storage root. Succeeds only when every root purged cleanly.
 */
internal class TrashPurger(private val trashManager: TrashManager) {
    fun purge(): Boolean {
        // Delete from every storage root, carrying on past a failing one, and
        // return whether EVERY root cleared. Any throwable counts as a failure.
        var allCleared = true
        for (root in trashManager.storageRoots()) {
            val trashRoot = File(root, TrashManager.TRASH_FOLDER)
            // A root without a trash directory counts as cleared.
            if (trashRoot.exists()) {
                // deleteRecursively can remove part of the tree yet return false.
                val cleared = runCatching { trashRoot.deleteRecursively() }.getOrDefault(false)
                if (!cleared) allCleared = false
            }
        }
        return allCleared
    }
}
