package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores one trash entry on `Dispatchers.IO` (off the main dispatcher), delegating to [TrashRestorer], and bumps the revision counter whatever the outcome.
 */
internal class RestoreRefresher(
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
    private val revision: MutableState<Int>,
) {
    suspend fun refresh() {
        withContext(Dispatchers.IO) { TrashRestorer(trashManager, entry).restore() }
        // The restore result is ignored; the bump runs only after the IO work returns.
        revision.value += 1
    }
}
