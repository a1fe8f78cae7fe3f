/*
 * Restarts FileTypeIcon with its captured model, modifier, flag and variant, passing the invoke
 * composer and changed with its lowest bit set through Updater.updateChangedFlags.
 */
package app.fluffy.ui.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier

class FileTypeIconRestart(
    val model: RowModel,
    val modifier: Modifier,
    val flag: Boolean,
    val variant: Int,
    val changed: Int,
) : (GapComposer?, Int) -> Unit {
    override fun invoke(composer: GapComposer?, force: Int) {
        FileTypeIcon(model, modifier, flag, variant, composer, Updater.updateChangedFlags(changed or 1))
    }
}
