/*
 * Suspends while scaleAnim tweens to target with the caller's spec; starting another animateTo on
 * it cancels this one.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun animateZoomScale(
    scaleAnim: Animatable<Float, AnimationVector1D>,
    target: Float,
    spec: TweenSpec<Float>,
) {
    scaleAnim.animateTo(target, spec)
}
