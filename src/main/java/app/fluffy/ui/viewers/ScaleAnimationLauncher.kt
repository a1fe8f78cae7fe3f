/*
 * Wraps a zoom-and-pan request as a no-argument callback. Each invocation launches a new coroutine
 * in the given scope that calls animateZoomAndPan with the stored targets, start coordinates and
 * variant.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScaleAnimationLauncher(
    val scope: CoroutineScope,
    val scaleAnim: Animatable<Float, AnimationVector1D>,
    val targetScale: Float,
    val panAnim: Animatable<Float, AnimationVector1D>,
    val startX: Int,
    val startY: Int,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        scope.launch { animateZoomAndPan(scaleAnim, targetScale, panAnim, startX, startY, variant) }
    }
}
