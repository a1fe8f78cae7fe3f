/*
 * Sets both horizontal focus neighbours of one element, leftRequester to the left and
 * rightRequester to the right. Every variant does exactly this, so the variant value never changes
 * the result. The list row puts it on its archive button, with the entry to the left and the
 * checkbox to the right.
 */
package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FileListRowKtExternalSyntheticLambda14(
    @JvmField val leftRequester: FocusRequester,
    @JvmField val rightRequester: FocusRequester,
    @JvmField val variant: Int,
) : (FocusProperties) -> Unit {

    override fun invoke(properties: FocusProperties) {
        when (variant) {
            0 -> {
                properties.setLeft(leftRequester)
                properties.setRight(rightRequester)
            }
            1 -> {
                properties.setLeft(leftRequester)
                properties.setRight(rightRequester)
            }
            2 -> {
                properties.setLeft(leftRequester)
                properties.setRight(rightRequester)
            }
            3 -> {
                properties.setLeft(leftRequester)
                properties.setRight(rightRequester)
            }
            else -> {
                properties.setLeft(leftRequester)
                properties.setRight(rightRequester)
            }
        }
    }
}
