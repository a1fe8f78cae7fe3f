package app.fluffy.ui.components

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

/**
 * Configures horizontal focus only; up and down links are left untouched.
 */
class HorizontalFocusLinks(
    val left: FocusRequester,
    val right: FocusRequester,
    val kind: Int,
) : (FocusProperties) -> Unit {
    // Every variant links the same left and right targets.
    override fun invoke(properties: FocusProperties) {
        properties.left = left
        properties.right = right
    }
}
