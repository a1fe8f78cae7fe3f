package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Permanently removes one trash entry on `Dispatchers.IO` (off the main dispatcher), delegating to [TrashEntryDeleter], and bumps the revision counter. Irreversible — the payload is unrecoverable.
 */
internal class DeleteRefresher(
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
    private val revision: MutableState<Int>,
) {
    suspend fun refresh() {
        withContext(Dispatchers.IO) { TrashEntryDeleter(trashManager, entry).delete() }
        // Bumped once deletion has finished, whether or not it succeeded, so a reload shows what
        // remains.
        revision.value += 1
    }
}
