package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.`LazyListState$animateScrollToItem$2`
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body of a BoxWithConstraints that shows one PDF page with pinch zoom and pan. All
 * state is shared with the caller through the passed MutableState holders.
 */
class PdfViewerBoxWithConstraintsLambda(
    private val density: Density,
    private val widthPx: MutableState<Int>,
    private val heightPx: MutableState<Int>,
    private val pageIndex: Int,
    private val pagerState: PagerState,
    private val zoom: MutableFloatState,
    private val viewerState1: MutableState<*>,
    private val viewerState2: MutableState<*>,
    private val viewerState3: MutableState<*>,
    private val viewerState4: MutableState<*>,
    private val viewerState5: MutableState<*>,
    private val viewerState6: MutableState<*>,
    private val viewerState7: MutableState<*>,
    private val pdfDocState: MutableState<PdfDoc?>,
    private val enabled: MutableState<Boolean>,
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(BoxWithConstraints: BoxWithConstraintsScope) {
        // Width and height are whole pixels from the current density.
        var wPx = with(density) { BoxWithConstraints.maxWidth.roundToPx() }
        var hPx = with(density) { BoxWithConstraints.maxHeight.roundToPx() }
        // Recreated when the measured size or the target holders change, so the effect restarts
        // with the new size. It gets the size before the 64 px floor below, so it can see a value
        // under 64.
        val sizeEffect = remember(widthPx, wPx, heightPx, hPx) {
            `LazyListState$animateScrollToItem$2`(wPx, hPx, widthPx, heightPx, null)
        }
        LaunchedEffect(wPx, hPx, sizeEffect as suspend CoroutineScope.() -> Unit)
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
            FullscreenPdfViewerScaleEffect(pageIndex, pagerState, scaleAnim, zoom, null, 0)
        }
        // Restarts on every change of the scale value as well as on a page change.
        LaunchedEffect(pageIndex, scaleAnim.value, scaleEffect as suspend CoroutineScope.() -> Unit)
        // Keyed on the clamped size, so pan limits always use the current page bounds.
        val onTransform = remember(scaleAnim, scope, wPx, hPx, offsetAnim) {
            PdfViewerZoomAmplitudeLambda(wPx, hPx, scaleAnim, offsetAnim, scope)
        }
        val transformableState = rememberTransformableState(onTransform)
        val pageEffect = remember(pageIndex, pagerState, wPx, hPx, scaleAnim, offsetAnim, scope) {
            FullscreenPdfViewerPageEffect(
                pageIndex, pagerState, wPx, hPx, scaleAnim, offsetAnim, scope,
                viewerState1, viewerState2, viewerState3, viewerState4, viewerState5, viewerState6, viewerState7,
                null
            )
        }
        LaunchedEffect(pageIndex, pageEffect as suspend CoroutineScope.() -> Unit)
        val fillModifier = Modifier.fillMaxSize()
        // pointerInput restarts its handler whenever pageIndex or the handler instance changes.
        val gestureHandler = remember(scaleAnim, offsetAnim, scope, wPx, hPx) {
            FullscreenPdfViewerGestureHandler(wPx, hPx, scaleAnim, offsetAnim, scope)
        }
        // Transform gestures are handled only while the page is zoomed in.
        val gestureModifier = fillModifier
            .pointerInput(pageIndex, gestureHandler)
            .transformable(transformableState, enabled = scaleAnim.value > 1.01f)
        // Offset and scale are read at draw time, so animation frames update the layer.
        val layerBlock = remember(offsetAnim, scaleAnim) {
            PdfViewerGraphicsLayerLambda(offsetAnim, scaleAnim)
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
                enabled.value,
                fillModifier
            )
        }
    }
}
