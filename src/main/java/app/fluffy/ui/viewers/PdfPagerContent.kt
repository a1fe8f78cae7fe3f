/*
 * Builds the fullscreen PDF pager from composable function objects nested three deep.
 * PdfPagerContent lays out a focusable, padded background box with a key handler. PdfPageContent
 * is the per-page body of the horizontal pager, and ZoomablePdfPage receives each
 * page inside a constrained box. All levels share the same MutableState holders for the zoom and pan
 * actions, the current page's scale, the navigation flag, the viewport size, the document and the
 * invert flag, so a write at one level is seen at the others. The outer object is invoked with
 * padding values, and the pager then calls the inner object once for each composed page index.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Holds every shared state object so that invoke can forward them unchanged to the key handler and
 * the page content.
 */
class PdfPagerContent(
    private val focusRequester: FocusRequester,
    private val onClose: () -> Unit,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val pageCount: Int,
    private val zoomIn: MutableState<(() -> Unit)?>,
    private val zoomOut: MutableState<(() -> Unit)?>,
    private val toggleZoom: MutableState<(() -> Unit)?>,
    private val currentPageScale: MutableFloatState,
    private val isNavigating: MutableState<Boolean>,
    private val panLeft: MutableState<(() -> Unit)?>,
    private val panRight: MutableState<(() -> Unit)?>,
    private val panUp: MutableState<(() -> Unit)?>,
    private val panDown: MutableState<(() -> Unit)?>,
    private val density: Density,
    private val widthPx: MutableState<Int>,
    private val heightPx: MutableState<Int>,
    private val doc: State<PdfDoc?>,
    private val invertColors: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The focus requester comes before focusable so that it targets this box's focus node.
        // Without focusable, the box could not take focus and so would receive no key events.
        val containerModifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .focusRequester(this.focusRequester)
            .focusable()
            .focusProperties(remember<FocusProperties.() -> Unit> {
                {
                }
            })
            .background(
                color = MaterialTheme.colorScheme.surfaceContainerLowest,
                shape = RectangleShape
            )
        // Preview key handling on the outer box sees key events before the pager and its pages do.
        // The handler is rebuilt only when onClose, pagerState, scope or pageCount changes. The
        // other state holders are the objects captured at that build, so a new holder object
        // passed in later would not reach the handler.
        val keyModifier = containerModifier.onPreviewKeyEvent(
            remember(
                this.onClose,
                this.pagerState,
                this.scope,
                this.pageCount
            ) {
                PdfKeyHandler(
                    onClose,
                    pagerState,
                    scope,
                    pageCount,
                    zoomIn,
                    zoomOut,
                    toggleZoom,
                    currentPageScale,
                    isNavigating,
                    panLeft,
                    panRight,
                    panUp,
                    panDown
                )
            })
        // Centers the pager within the padded area that holds focus.
        Box(
            modifier = keyModifier,
            contentAlignment = Alignment.Center
        ) {
            val pagerModifier = Modifier.fillMaxSize()
            // The pager's page changes run through pagerState, which the key handler also
            // receives.
            HorizontalPager(
                state = pagerState,
                modifier = pagerModifier,
                pageContent = { page ->
                    PdfPageContent(
                        density = density,
                        widthPx = widthPx,
                        heightPx = heightPx,
                        pagerState = pagerState,
                        currentPageScale = currentPageScale,
                        zoomIn = zoomIn,
                        zoomOut = zoomOut,
                        toggleZoom = toggleZoom,
                        panLeft = panLeft,
                        panRight = panRight,
                        panUp = panUp,
                        panDown = panDown,
                        doc = doc,
                        invertColors = invertColors
                    )(this, page)
                }
            )
        }
    }
}

/**
 * Receives the page index from the pager and passes it down to the box content along with the
 * shared state holders. Every page gets the same zoom, offset, visibility and size holders, not
 * per-page copies.
 */
class PdfPageContent(
    private val density: Density,
    private val widthPx: MutableState<Int>,
    private val heightPx: MutableState<Int>,
    private val pagerState: PagerState,
    private val currentPageScale: MutableFloatState,
    private val zoomIn: MutableState<(() -> Unit)?>,
    private val zoomOut: MutableState<(() -> Unit)?>,
    private val toggleZoom: MutableState<(() -> Unit)?>,
    private val panLeft: MutableState<(() -> Unit)?>,
    private val panRight: MutableState<(() -> Unit)?>,
    private val panUp: MutableState<(() -> Unit)?>,
    private val panDown: MutableState<(() -> Unit)?>,
    private val doc: State<PdfDoc?>,
    private val invertColors: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // BoxWithConstraints exposes the page's available size to ZoomablePdfPage
        // through its scope. A new one carrying the current page index is built on each
        // invocation.
        BoxWithConstraints(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
            content = {
                ZoomablePdfPage(
                    density,
                    widthPx,
                    heightPx,
                    page,
                    pagerState,
                    currentPageScale,
                    zoomIn,
                    zoomOut,
                    toggleZoom,
                    panLeft,
                    panRight,
                    panUp,
                    panDown,
                    doc,
                    invertColors
                )(this)
            }
        )
    }
}
