package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Transform callback for pinch and pan. widthPx and heightPx are the page's size in pixels, used
 * as pan bounds. Rotation is ignored.
 */
class PinchZoomPanHandler(
    private val widthPx: Int,
    private val heightPx: Int,
    private val scaleAnim: Animatable<Float, AnimationVector1D>,
    private val offsetAnim: Animatable<Offset, AnimationVector2D>,
    private val scope: CoroutineScope,
) : Function3<Float, Offset, Float, Unit> {
    override fun invoke(zoomChange: Float, panChange: Offset, rotate: Float) {
        // Scale is kept between 1x and 5x.
        val newScale = (scaleAnim.value * zoomChange).coerceIn(1.0f, 5.0f)
        // Scale and offset run as separate coroutines, and neither waits for the other.
        scope.launch { scaleAnim.snapTo(newScale) }
        // The pan is clamped against the new scale, not the current one, so limits match the zoom
        // being applied. At 2x a zoomChange of 3 gives 6, coerced to 5.
        val newOffset = FullscreenPdfViewerClampOffset(widthPx, heightPx, offsetAnim.value + panChange, newScale)
        scope.launch { offsetAnim.snapTo(newOffset) }
    }
}
