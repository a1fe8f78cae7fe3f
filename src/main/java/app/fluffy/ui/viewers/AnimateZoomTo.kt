/*
 * Starts a zoom as two sibling coroutines in the receiver scope, one for scale and one for offset,
 * so both animate together and the call returns without waiting for either.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun CoroutineScope.animateZoomTo(
    scaleAnim: Animatable<Float, AnimationVector1D>,
    target: Float,
    spec: TweenSpec<Float>,
    offsetAnim: Animatable<Offset, AnimationVector2D>,
    targetOffset: Offset,
    vw: Int,
    vh: Int,
) {
    launch { animateZoomScale(scaleAnim, target, spec) }
    // The offset animation is given the target scale, not the current one.
    launch { animateZoomOffset(offsetAnim, targetOffset, target, vw, vh) }
}
