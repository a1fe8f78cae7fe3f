package app.fluffy.ui.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater

/** Restarts [AppTopBarKt.FileListRow] with the arguments it was first called with. */
class FileListRowKtExternalSyntheticLambda9(
    @JvmField val model: RowModel,
    @JvmField val selected: Boolean,
    @JvmField val selectionMode: Boolean,
    @JvmField val showThumbnails: Boolean,
    @JvmField val showFileCount: Boolean,
    @JvmField val onSelectedChange: Function1<*, *>,
    @JvmField val onOpenDir: Function1<*, *>,
    @JvmField val onOpenArchive: Function1<*, *>,
    @JvmField val onOpenFile: Function2<*, *, *>,
    @JvmField val onFileAction: Function2<*, *, *>,
    @JvmField val onClick: Function0<*>?,
    @JvmField val onArchiveAction: Function0<*>?,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val defaults: Int,
) : (GapComposer, Int) -> Unit {

    /**
     * The force argument is not read; the stored model, callbacks and flags rebuild the original
     * FileListRow call.
     */
    override fun invoke(composer: GapComposer, force: Int) {
        // Only the first flags word gets its lowest bit set, while changed1 passes through
        // updateChangedFlags as stored.
        val updateChangedFlags = Updater.updateChangedFlags(changed or 1)
        val updateChangedFlags1 = Updater.updateChangedFlags(changed1)
        // Same order as the original call, with defaults passed through unchanged after both flags
        // words; mixing up callbacks of the same type would still compile.
        AppTopBarKt.FileListRow(model, selected, selectionMode, showThumbnails, showFileCount, onSelectedChange,
            onOpenDir, onOpenArchive, onOpenFile, onFileAction, onClick, onArchiveAction, composer,
            updateChangedFlags, updateChangedFlags1, defaults)
    }
}
