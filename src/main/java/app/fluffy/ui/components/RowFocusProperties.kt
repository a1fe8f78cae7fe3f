/*
 * Points focus directions from a file row at one of two requesters. Kinds 0, 1 and 2 set only
 * right, left or down. Any other kind, such as the 3 fixed by the secondary constructor, sets up
 * to firstRequester and sets down by the same choice.
 */
package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class RowFocusProperties(
    val model: RowModel,
    val archiveAction: (() -> Unit)?,
    val firstRequester: FocusRequester,
    val secondRequester: FocusRequester,
    val kind: Int,
) : (FocusProperties) -> Unit {
    constructor(
        firstRequester: FocusRequester,
        model: RowModel,
        archiveAction: (() -> Unit)?,
        secondRequester: FocusRequester,
    ) : this(model, archiveAction, firstRequester, secondRequester, 3)

    override fun invoke(properties: FocusProperties) {
        when (kind) {
            // firstRequester wins only for an archive row with a non-null archiveAction. An
            // archive row with a null archiveAction, or any non-archive row, gets secondRequester.
            0 -> properties.right = if (model.isArchive && archiveAction != null) firstRequester else secondRequester
            1 -> properties.left = if (model.isArchive && archiveAction != null) firstRequester else secondRequester
            2 -> properties.down = if (model.isArchive && archiveAction != null) firstRequester else secondRequester
            else -> {
                properties.up = firstRequester
                // Down makes the same choice as kinds 0 to 2.
                properties.down = if (model.isArchive && archiveAction != null)
                    firstRequester
                else
                    secondRequester
            }
        }
    }
}
