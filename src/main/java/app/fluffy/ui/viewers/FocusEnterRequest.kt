/*
 * Wraps a FocusRequester as a no-argument function that asks for focus in the Enter direction, so
 * the top bar can hand keys back after a toggle.
 */
package app.fluffy.ui.viewers

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

class FocusEnterRequest(
    private val focusRequester: FocusRequester
) : Function0<Unit> {
    override fun invoke() {
        focusRequester.requestFocus(FocusDirection.Enter)
    }
}
