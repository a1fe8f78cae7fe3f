package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density

/**
 * Composable body of a BoxWithConstraints that shows one PDF page with pinch zoom and pan. All
 * state is shared with the caller through the passed MutableState holders.
 */
class ZoomablePdfPage(
    private val density: Density,
    private val widthPx: MutableState<Int>,
    private val heightPx: MutableState<Int>,
    private val pageIndex: Int,
    private val pagerState: PagerState,
    private val currentPageScale: MutableFloatState,
    private val zoomIn: MutableState<(() -> Unit)?>,
    private val zoomOut: MutableState<(() -> Unit)?>,
    private val toggleZoom: MutableState<(() -> Unit)?>,
    private val panLeft: MutableState<(() -> Unit)?>,
    private val panRight: MutableState<(() -> Unit)?>,
    private val panUp: MutableState<(() -> Unit)?>,
    private val panDown: MutableState<(() -> Unit)?>,
    private val pdfDocState: State<PdfDoc?>,
    private val invertColors: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(constraints: BoxWithConstraintsScope) {
        // Width and height are whole pixels from the current density.
        var wPx = with(density) { constraints.maxWidth.roundToPx() }
        var hPx = with(density) { constraints.maxHeight.roundToPx() }
        // Restarts with the new size. It gets the size before the 64 px floor below, so it can see
        // a value under 64.
        LaunchedEffect(wPx, hPx) { widthPx.value = wPx; heightPx.value = hPx }
        // The page is laid out with at least 64 px per side.
        if (wPx < 64) {
            wPx = 64
        }
        if (hPx < 64) {
            hPx = 64
        }
        val scope = rememberCoroutineScope()
        // Keyed on pageIndex, so scale returns to 1x and offset to zero when this slot shows
        // another page.
        val scaleAnim = remember(pageIndex) { Animatable(1.0f) }
        val offsetAnim = remember(pageIndex) { Animatable(Offset.Zero, Offset.VectorConverter) }
        val scaleEffect = remember(pageIndex, pagerState, scaleAnim) {
            PageScaleSync(pageIndex, pagerState, scaleAnim, currentPageScale)
        }
        // Restarts on every change of the scale value as well as when this page becomes current.
        LaunchedEffect(pageIndex, scaleAnim.value, pagerState.currentPage) { scaleEffect.update() }
        // Keyed on the clamped size, so pan limits always use the current page bounds.
        val onTransform = remember(scaleAnim, scope, wPx, hPx, offsetAnim) {
            PinchZoomPanHandler(wPx, hPx, scaleAnim, offsetAnim, scope)
        }
        val transformableState = rememberTransformableState(onTransform)
        // The page that becomes current publishes its zoom and pan actions.
        LaunchedEffect(pageIndex, pagerState.currentPage, wPx, hPx) {
            setupZoomPanControls(
                pageIndex, pagerState, wPx, hPx, scaleAnim, offsetAnim, scope,
                zoomIn, zoomOut, toggleZoom, panLeft, panRight, panUp, panDown,
            )
        }
        val fillModifier = Modifier.fillMaxSize()
        // pointerInput restarts its handler whenever pageIndex or the size changes.
        // A pinch zooms at any scale; a one-finger drag pans only while the page is zoomed in, and
        // else goes to the pager.
        val gestureModifier = fillModifier
            .pointerInput(pageIndex, wPx, hPx) { detectDoubleTapZoom(wPx, hPx, scaleAnim, offsetAnim, scope) }
            .transformable(transformableState, canPan = { scaleAnim.value > 1.01f })
        // Offset and scale are read at draw time, so animation frames update the layer.
        val layerBlock = remember(offsetAnim, scaleAnim) {
            ZoomPanLayer(offsetAnim, scaleAnim)
        }
        Box(
            modifier = gestureModifier.graphicsLayer(layerBlock),
            contentAlignment = Alignment.Center
        ) {
            // pdfDocState must hold a document by now; the !! throws on null.
            PdfPageImage(
                pdfDocState.value!!,
                pageIndex,
                wPx,
                hPx,
                scaleAnim.value,
                invertColors.value,
                fillModifier
            )
        }
    }
}
