/*
 * Turns key-down events from DPAD, page, media and channel keys into animated scrolls of the text
 * viewer's ScrollState, each launched on the given scope, and sends Back and Escape to the close
 * callback. It returns true for handled keys so Compose stops passing them on, and false for
 * key-up events and any other key.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Key handler for text viewer scroll navigation (DPAD / TV remote). */
class TextViewerKeyHandler(private val scope: CoroutineScope, private val onClose: () -> Unit, private val scroll: ScrollState) : (KeyEvent) -> Boolean {
    override operator fun invoke(event: KeyEvent): Boolean {
        val ke = event.nativeKeyEvent
        // Key-up events go on unhandled, so each press scrolls once on its down event.
        if (event.type != KeyEventType.KeyDown) return false
        val step = 200
        val page = 800
        // Key(ke.keyCode) builds a Compose key from the Android key code of the native event.
        when (Key(ke.keyCode)) {
            // Targets are clamped to 0..maxValue; e.g. at 900 with maxValue 1000, Down scrolls to
            // 1000, not 1100.
            Key.DirectionDown -> scope.launch { scroll.animateScrollTo((scroll.value + step).coerceAtMost(scroll.maxValue)) }
            Key.DirectionUp -> scope.launch { scroll.animateScrollTo((scroll.value - step).coerceAtLeast(0)) }
            Key.PageDown, Key.MediaFastForward -> scope.launch { scroll.animateScrollTo((scroll.value + page).coerceAtMost(scroll.maxValue)) }
            Key.PageUp, Key.MediaRewind -> scope.launch { scroll.animateScrollTo((scroll.value - page).coerceAtLeast(0)) }
            Key.ChannelDown -> scope.launch { scroll.animateScrollTo((scroll.value + page).coerceAtMost(scroll.maxValue)) }
            Key.ChannelUp -> scope.launch { scroll.animateScrollTo((scroll.value - page).coerceAtLeast(0)) }
            Key.MoveHome -> scope.launch { scroll.animateScrollTo(0) }
            Key.MoveEnd -> scope.launch { scroll.animateScrollTo(scroll.maxValue) }
            Key.Back, Key.Escape -> { onClose(); return true }
            else -> return false
        }
        return true
    }
}
