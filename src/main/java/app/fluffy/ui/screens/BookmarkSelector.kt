package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.data.repository.Bookmark

/**
 * Dispatches a tap on [bookmark] to one of two callbacks depending on the boolean state in [revision].
 */
internal class BookmarkSelector(
    private val bookmark: Bookmark,
    private val revision: MutableState<Boolean>,
    private val ifSet: (Bookmark) -> Unit,
    private val ifClear: (Bookmark) -> Unit,
) {
    /** Routes a tap to [ifSet] when the state is true, [ifClear] when false. */
    operator fun invoke() {
        // The state is read at tap time, so a change after construction still takes effect.
        if (revision.value) ifSet(bookmark) else ifClear(bookmark)
    }
}
