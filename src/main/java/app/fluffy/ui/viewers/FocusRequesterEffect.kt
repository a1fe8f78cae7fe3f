/*
 * Focus helper that suspends while it asks a FocusRequester for focus.
 */
package app.fluffy.ui.viewers

import androidx.compose.ui.focus.FocusRequester

suspend fun focusRequesterEffect(focusRequester: FocusRequester) { focusRequester.requestFocus() }
