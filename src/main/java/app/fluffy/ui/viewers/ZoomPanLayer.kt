/*
 * Moves and scales the page's graphics layer by the current values of the offset and scale
 * animations, so pinch, pan and double tap change only how the page is drawn, not its layout.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope

class ZoomPanLayer(
    private val offsetAnim: Animatable<Offset, AnimationVector2D>,
    private val scaleAnim: Animatable<Float, AnimationVector1D>
) : Function1<GraphicsLayerScope, Unit> {
    /**
     * The Animatable values are read inside the layer block, so a change redraws the layer.
     */
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.translationX = offsetAnim.value.x
        layerScope.translationY = offsetAnim.value.y
        // Both axes take the same scale, so the page keeps its aspect ratio.
        layerScope.scaleX = scaleAnim.value
        layerScope.scaleY = scaleAnim.value
    }
}
