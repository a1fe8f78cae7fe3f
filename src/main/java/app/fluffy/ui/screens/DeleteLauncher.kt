/*
 * Starts a coroutine on the caller's scope that permanently deletes one trash entry and then bumps
 * the shared revision counter.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.util.TrashManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches the permanent-delete coroutine on the supplied scope, delegating to [DeleteRefresher]. */
internal class DeleteLauncher(
    private val scope: CoroutineScope,
    private val trashManager: TrashManager,
    private val entry: TrashManager.Entry,
    private val revision: MutableState<Int>,
) {
    operator fun invoke() {
        // Returns immediately; the revision bump follows the IO delete whatever its result.
        scope.launch { DeleteRefresher(trashManager, entry, revision).refresh() }
    }
}
