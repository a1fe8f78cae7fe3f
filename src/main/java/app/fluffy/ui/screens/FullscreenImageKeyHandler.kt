/*
 * Builds the key callback for a fullscreen image pager. It reacts only to key-down events: the
 * left and right arrows animate to the neighbouring page, and Back or Escape close the viewer. It
 * returns true only when it acted, so edge pages, key-ups and other keys fall through to other
 * handlers. Page animations are launched on the scope the caller passes in.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class, ExperimentalFoundationApi::class)
internal fun fullscreenImageKeyHandler(
    pagerState: PagerState,
    scope: CoroutineScope,
    images: List<Any>,
    handleClose: () -> Unit,
): (KeyEvent) -> Boolean =
    { ev: KeyEvent ->
        var handled = false
        if (ev.type == KeyEventType.KeyDown) {
            when (ev.key) {
                Key.DirectionLeft -> {
                    // Clamped at 0, so on the first page prev equals the current page and the key
                    // stays unhandled.
                    val prev = (pagerState.currentPage - 1).coerceAtLeast(0)
                    if (prev != pagerState.currentPage) {
                        scope.launch { pagerState.animateScrollToPage(prev) }
                        handled = true
                    }
                }

                Key.DirectionRight -> {
                    // Clamped to the last index, so with 5 images on page 4 next stays 4 and
                    // nothing scrolls.
                    val next = (pagerState.currentPage + 1).coerceAtMost(images.lastIndex)
                    if (next != pagerState.currentPage) {
                        scope.launch { pagerState.animateScrollToPage(next) }
                        handled = true
                    }
                }

                // These close the viewer on every press and always consume the event.
                Key.Back, Key.Escape -> {
                    handleClose()
                    handled = true
                }
            }
        }
        handled
    }
