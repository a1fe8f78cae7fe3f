/*
 * Translates hardware key presses into viewer actions: closing, zooming, panning and moving
 * between pages. Zoom and pan callbacks are read from mutable state slots at each press, so
 * whichever callbacks are stored there at that moment run, and an empty slot makes the key a
 * consumed no-op. The shared page scale decides whether arrow keys pan or turn pages. The
 * navigating flag blocks a second page turn until the first scroll coroutine finishes.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the key-event function type, so an instance can be passed directly wherever a key
 * handler lambda is expected.
 */
class PdfKeyHandler(
    private val onClose: () -> Unit,
    private val pagerState: PagerState,
    private val viewerScope: CoroutineScope,
    private val pageCount: Int,
    private val zoomIn: MutableState<(() -> Unit)?>,
    private val zoomOut: MutableState<(() -> Unit)?>,
    private val toggleZoom: MutableState<(() -> Unit)?>,
    private val currentPageScale: MutableFloatState,
    private val isNavigating: MutableState<Boolean>,
    private val panLeft: MutableState<(() -> Unit)?>,
    private val panRight: MutableState<(() -> Unit)?>,
    private val panUp: MutableState<(() -> Unit)?>,
    private val panDown: MutableState<(() -> Unit)?>
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        // Key-up and other event types return false unconsumed, so each physical press acts once
        // rather than on both down and up.
        if (event.type != KeyEventType.KeyDown) return false
        return when (event.key) {
            Key.Back, Key.Escape -> { onClose(); true }
            // Equals is accepted alongside Plus, so the unshifted plus key also zooms in.
            Key.Plus, Key.NumPadAdd, Key.Equals -> {
                zoomIn.value?.invoke()
                true
            }
            Key.Minus, Key.NumPadSubtract -> {
                zoomOut.value?.invoke()
                true
            }
            Key.Enter, Key.NumPadEnter -> {
                toggleZoom.value?.invoke()
                true
            }
            Key.DirectionLeft -> {
                // The 1.01 threshold treats a scale barely above 1.0 as unzoomed; for example, 1.2
                // pans while 1.005 turns the page.
                if (currentPageScale.floatValue > 1.01f) {
                    // Zoomed: fire discrete pan step
                    panLeft.value?.invoke()
                } else if (!isNavigating.value && pagerState.currentPage > 0) {
                    // Not zoomed: navigate to previous page
                    isNavigating.value = true
                    viewerScope.launch {
                        try {
                            pagerState.scrollToPage(pagerState.currentPage - 1)
                        } finally {
                            // Resetting the flag in finally means a cancelled or failing scroll
                            // cannot leave page turns blocked.
                            isNavigating.value = false
                        }
                    }
                }
                true
            }
            Key.DirectionRight -> {
                if (currentPageScale.floatValue > 1.01f) {
                    panRight.value?.invoke()
                } else if (!isNavigating.value && pagerState.currentPage < pageCount - 1) {
                    isNavigating.value = true
                    viewerScope.launch {
                        try {
                            pagerState.scrollToPage(pagerState.currentPage + 1)
                        } finally {
                            isNavigating.value = false
                        }
                    }
                }
                true
            }
            Key.DirectionUp -> {
                if (currentPageScale.floatValue > 1.01f) {
                    panUp.value?.invoke()
                }
                // No-op when not zoomed (consumed to prevent bubbling)
                true
            }
            Key.DirectionDown -> {
                if (currentPageScale.floatValue > 1.01f) {
                    panDown.value?.invoke()
                }
                true
            }
            else -> {
                // The raw D-pad center key code (23 = DPAD_CENTER) also toggles zoom.
                if (nativeEvent.keyCode == android.view.KeyEvent.KEYCODE_DPAD_CENTER) {
                    toggleZoom.value?.invoke()
                    true
                } else {
                    // Unhandled keys return false so they can reach other handlers.
                    false
                }
            }
        }
    }
}
