/*
 * Sets focus neighbours for the parts of a file entry, picking a target by whether the archive
 * button is shown. The button counts as shown only when model.isArchive is true and archiveAction
 * is non-null.
 */
package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/** Focus neighbours that depend on whether the entry shows an archive button. */
class FileListRowKtExternalSyntheticLambda13 : (FocusProperties) -> Unit {
    @JvmField val variant: Int
    @JvmField val primaryRequester: FocusRequester
    @JvmField val model: RowModel
    @JvmField val archiveAction: Function0<*>?
    @JvmField val secondaryRequester: FocusRequester

    /**
     * The four-argument form fixes variant 3, which the grid card uses for its checkbox.
     */
    constructor(
        primaryRequester: FocusRequester,
        model: RowModel,
        archiveAction: Function0<*>?,
        secondaryRequester: FocusRequester,
    ) {
        this.variant = 3
        this.primaryRequester = primaryRequester
        this.model = model
        this.archiveAction = archiveAction
        this.secondaryRequester = secondaryRequester
    }

    /**
     * The five-argument form takes its direction from variant: 0 is right, 1 is left, 2 is down,
     * and any other value behaves like 3.
     */
    constructor(
        model: RowModel,
        archiveAction: Function0<*>?,
        primaryRequester: FocusRequester,
        secondaryRequester: FocusRequester,
        variant: Int,
    ) {
        this.variant = variant
        this.model = model
        this.archiveAction = archiveAction
        this.primaryRequester = primaryRequester
        this.secondaryRequester = secondaryRequester
    }

    override fun invoke(properties: FocusProperties) {
        when (variant) {
            0 -> {
                // For example, an archive with a non-null action sends focus to primaryRequester,
                // while a plain file or a null action sends it to secondaryRequester.
                properties.setRight(if (model.isArchive && archiveAction != null) primaryRequester else secondaryRequester)
            }
            1 -> {
                properties.setLeft(if (model.isArchive && archiveAction != null) primaryRequester else secondaryRequester)
            }
            2 -> {
                properties.setDown(if (model.isArchive && archiveAction != null) primaryRequester else secondaryRequester)
            }
            else -> {
                // Here the down test is inverted: without an archive button, focus returns to
                // primaryRequester, and with one it goes to secondaryRequester.
                properties.setUp(primaryRequester)
                properties.setDown(if (!model.isArchive || archiveAction == null) primaryRequester else secondaryRequester)
            }
        }
    }
}
