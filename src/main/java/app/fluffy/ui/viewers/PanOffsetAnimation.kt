/*
 * Nudges the pan offset by (dx, dy), clamped for the current scale, over a 120 ms tween.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset

internal suspend fun panOffsetAnimation(
    offsetAnim: Animatable<Offset, AnimationVector2D>,
    scaleAnim: Animatable<Float, AnimationVector1D>,
    vw: Int,
    vh: Int,
    dx: Float,
    dy: Float,
) {
    // Starts from offsetAnim.value, which is the in-flight position if a tween is running; for
    // example (100, 0) plus (250, 0) gives (350, 0) before clamping.
    val newOffset = offsetAnim.value + Offset(dx, dy)
    val clamped = FullscreenPdfViewerClampOffset(vw, vh, newOffset, scaleAnim.value)
    offsetAnim.animateTo(clamped, tween(120))
}
