/*
 * Moves keyboard focus to the given requester so its attached content receives key events.
 */
package app.fluffy.ui.screens

import androidx.compose.ui.focus.FocusRequester

internal fun requestContentFocus(contentFocus: FocusRequester) {
    contentFocus.requestFocus()
}
