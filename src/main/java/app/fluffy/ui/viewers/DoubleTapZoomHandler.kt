/*
 * Runs a tap gesture loop whose only handler is the double-tap callback that zoomOnDoubleTap
 * builds from vw, vh, both Animatables and the given coroutine scope.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun PointerInputScope.detectDoubleTapZoom(
    vw: Int,
    vh: Int,
    scaleAnim: Animatable<Float, AnimationVector1D>,
    offsetAnim: Animatable<Offset, AnimationVector2D>,
    coroutineScope: CoroutineScope,
) {
    // detectTapGestures loops until the pointer input coroutine is cancelled, so this call never
    // returns normally.
    detectTapGestures(
        onDoubleTap = zoomOnDoubleTap(
            vw,
            vh,
            scaleAnim,
            offsetAnim,
            coroutineScope
        )
    )
}
