package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Empties every storage root's `.fluffy-trash` bin on `Dispatchers.IO` (off the main dispatcher), then clears `loading` and bumps the revision counter to refresh the list.
 */
internal class PurgeRefresher(
    private val trashManager: TrashManager,
    private val loading: MutableState<Boolean>,
    private val revision: MutableState<Int>,
) {
    suspend fun refresh() {
        // The purge result is discarded; loading is cleared and revision bumped even if some root
        // failed.
        withContext(Dispatchers.IO) { TrashPurger(trashManager).purge() }
        loading.value = false
        revision.value += 1
    }
}
