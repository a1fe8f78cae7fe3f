/*
 * Re-runs AppTopBarKt.FileTypeIcon with the stored model, modifier and thumbnail flag whenever
 * Compose restarts that call.
 */
package app.fluffy.ui.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

/** Restarts [AppTopBarKt.FileTypeIcon] with the arguments it was first called with. */
class FileListRowKtExternalSyntheticLambda0(
    @JvmField val model: RowModel,
    @JvmField val modifier: Modifier,
    @JvmField val showThumbnails: Boolean,
    @JvmField val changed: Int,
    @JvmField val variant: Int,
) : (GapComposer, Int) -> Unit {

    override fun invoke(composer: GapComposer, force: Int) {
        when (variant) {
            0 -> {
                // The lowest bit of changed is set before updateChangedFlags. Both variants make
                // the same call, and the force argument is not read.
                AppTopBarKt.FileTypeIcon(model, modifier, showThumbnails, composer, Updater.updateChangedFlags(changed or 1))
            }
            else -> {
                AppTopBarKt.FileTypeIcon(model, modifier, showThumbnails, composer, Updater.updateChangedFlags(changed or 1))
            }
        }
    }
}
