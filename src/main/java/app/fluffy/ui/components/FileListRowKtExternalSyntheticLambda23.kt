/*
 * Points one focus direction of an element at requester, chosen by variant. Variant 0 is up, 1 is
 * both right and down, 2, 4 and 5 are left, and 3 and any other value are right. The grid card's
 * archive button uses variant 0, so pressing up from it reaches the checkbox.
 */
package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class FileListRowKtExternalSyntheticLambda23(
    @JvmField val requester: FocusRequester,
    @JvmField val variant: Int,
) : (FocusProperties) -> Unit {

    override fun invoke(properties: FocusProperties) {
        when (variant) {
            0 -> {
                properties.setUp(requester)
            }
            1 -> {
                properties.setRight(requester)
                properties.setDown(requester)
            }
            2 -> {
                properties.setLeft(requester)
            }
            3 -> {
                properties.setRight(requester)
            }
            4 -> {
                properties.setLeft(requester)
            }
            5 -> {
                properties.setLeft(requester)
            }
            else -> {
                properties.setRight(requester)
            }
        }
    }
}
