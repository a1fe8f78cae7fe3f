package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reloads the trash-entry list on `Dispatchers.IO` (off the main dispatcher), delegating to [TrashListLoader], and publishes it to the `mutableStateOf<List<Entry>>`.
 */
internal class EntriesRefresher(
    private val trashManager: TrashManager,
    private val entries: MutableState<List<TrashManager.Entry>>,
) {
    suspend fun refresh() {
        val loaded = withContext(Dispatchers.IO) { TrashListLoader(trashManager).load() }
        // Assigned after withContext returns, so the state is written on the caller's dispatcher,
        // not on IO.
        entries.value = loaded
    }
}
