/*
 * Restarts a file item composable with the arguments it captured. Kind 0 calls FileGridItem and
 * any other kind calls FileListRow, and each gets the composer passed to invoke. Both changed
 * masks go through Updater.updateChangedFlags before the call.
 */
package app.fluffy.ui.components

import android.net.Uri
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

class FileRowRestart(
    val model: RowModel,
    val selected: Boolean,
    val selectionMode: Boolean,
    val showFileCount: Boolean,
    val highlighted: Boolean,
    val onOpenDirectory: (Uri) -> Unit,
    val onOpenArchive: (Uri) -> Unit,
    val onSelectedChange: (Boolean) -> Unit,
    val onItemAction: (Uri, Boolean) -> Unit,
    val onItemToggle: (Uri, Boolean) -> Unit,
    val onClick: () -> Unit,
    val onArchiveAction: () -> Unit,
    val changed: Int,
    val changed1: Int,
    val kind: Int,
) : (GapComposer?, Int) -> Unit {
    override fun invoke(composer: GapComposer?, force: Int) {
        when (kind) {
            // The first mask has its lowest bit set by or 1, so 6 becomes 7; changed1 is passed on
            // without that bit.
            0 -> FileGridItem(model, selected, selectionMode, showFileCount, highlighted, onOpenDirectory, onOpenArchive, onSelectedChange, onItemAction, onItemToggle, onClick, onArchiveAction, composer, Updater.updateChangedFlags(changed or 1), Updater.updateChangedFlags(changed1))
            else -> FileListRow(model, selected, selectionMode, showFileCount, highlighted, onOpenDirectory, onOpenArchive, onSelectedChange, onItemAction, onItemToggle, onClick, onArchiveAction, composer, Updater.updateChangedFlags(changed or 1), Updater.updateChangedFlags(changed1))
        }
    }
}
