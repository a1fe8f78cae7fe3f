package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches the restore coroutine on the supplied scope, delegating to [RestoreRefresher]. */
internal class RestoreLauncher(
    private val scope: CoroutineScope,
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
    private val revision: MutableState<Int>,
) {
    operator fun invoke() {
        // Returns at once; cancelling scope before the IO block returns skips the revision bump.
        scope.launch { RestoreRefresher(trashManager, entry, revision).refresh() }
    }
}
