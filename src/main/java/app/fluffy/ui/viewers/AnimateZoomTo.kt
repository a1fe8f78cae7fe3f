package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.TweenSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun CoroutineScope.animateZoomTo(
    scaleAnim: Animatable<*, *>,
    target: Float,
    spec: TweenSpec<Float>,
    offsetAnim: Animatable<*, *>,
    targetOffset: Long,
    vw: Int,
    vh: Int,
) {
    // Scale and offset animate in separate coroutines, so both run at once and neither waits.
    launch { animateZoomScale(scaleAnim, target, spec) }
    launch { animateZoomOffset(offsetAnim, targetOffset, target, vw, vh) }
}
