package app.fluffy.ui.screens

import androidx.compose.runtime.MutableState
import app.fluffy.data.repository.Bookmark

/**
 * Dispatches a tap on [bookmark] to one of two callbacks depending on the boolean state in [removing].
 */
internal class BookmarkSelector(
    private val bookmark: Bookmark,
    private val removing: MutableState<Boolean>,
    private val onRemove: (Bookmark) -> Unit,
    private val onOpen: (Bookmark) -> Unit,
) {
    /** Routes a tap to [onRemove] when the state is true, [onOpen] when false. */
    operator fun invoke() {
        // The state is read at tap time, so a change after construction still takes effect.
        if (removing.value) onRemove(bookmark) else onOpen(bookmark)
    }
}
