/*
 * Points one focus direction of FocusProperties at target, chosen by kind: 0 sets up, 1 sets
 * right, 2 and 3 set left, and any other kind sets right.
 */
package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

class SingleFocusLink(
    val target: FocusRequester,
    val kind: Int,
) : (FocusProperties) -> Unit {
    override fun invoke(properties: FocusProperties) {
        when (kind) {
            0 -> properties.up = target
            1 -> properties.right = target
            2 -> properties.left = target
            3 -> properties.left = target
            else -> properties.right = target
        }
    }
}
