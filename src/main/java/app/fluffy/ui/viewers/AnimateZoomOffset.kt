/*
 * Suspends while offsetAnim tweens for 180 ms to clampOffset's result for vw, vh, the requested
 * offset and the target scale rather than the current one.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset

internal suspend fun animateZoomOffset(
    offsetAnim: Animatable<Offset, AnimationVector2D>,
    targetOffset: Offset,
    target: Float,
    vw: Int,
    vh: Int,
) {
    offsetAnim.animateTo(
        clampOffset(vw, vh, targetOffset, target),
        tween(180)
    )
}
