/*
 * Builds the fullscreen PDF pager from composable function objects nested three deep.
 * PdfPagerContent lays out a focusable, padded background box with a key handler. PdfPageContent
 * is the per-page body of the horizontal pager, and ZoomablePdfPage receives each
 * page inside a constrained box. All levels share the same MutableState holders for the zoom and pan
 * actions, the current page's scale, the navigation flag, the viewport size, the document and the
 * invert flag (the holders keep their first names; their types tell their roles), so a write at
 * one level is seen at the others. The outer object is invoked with padding values, and the pager
 * then calls the inner object once for each composed page index.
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
    private val pageIndex: Int, // the page count
    private val pageZoom: MutableState<(() -> Unit)?>,
    private val pageOffsetX: MutableState<(() -> Unit)?>,
    private val pageOffsetY: MutableState<(() -> Unit)?>,
    private val pageProgress: MutableFloatState,
    private val pageRotation: MutableState<Boolean>,
    private val pageVisible: MutableState<(() -> Unit)?>,
    private val pageLoaded: MutableState<(() -> Unit)?>,
    private val pageWidth: MutableState<(() -> Unit)?>,
    private val pageHeight: MutableState<(() -> Unit)?>,
    private val density: Density,
    private val pageSelected: MutableState<Int>,
    private val pageCount: MutableState<Int>,
    private val pageError: State<PdfDoc?>,
    private val pageScrolling: MutableState<Boolean>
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
        // The handler is rebuilt only when onClose, pagerState, scope or pageIndex changes. The
        // other state holders are the objects captured at that build, so a new holder object
        // passed in later would not reach the handler.
        val keyModifier = containerModifier.onPreviewKeyEvent(
            remember(
                this.onClose,
                this.pagerState,
                this.scope,
                this.pageIndex
            ) {
                PdfKeyHandler(
                    onClose,
                    pagerState,
                    scope,
                    pageIndex,
                    pageZoom,
                    pageOffsetX,
                    pageOffsetY,
                    pageProgress,
                    pageRotation,
                    pageVisible,
                    pageLoaded,
                    pageWidth,
                    pageHeight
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
                        pageSelected = pageSelected,
                        pageCount = pageCount,
                        pagerState = pagerState,
                        pageProgress = pageProgress,
                        zoom = pageZoom,
                        offsetX = pageOffsetX,
                        offsetY = pageOffsetY,
                        pageVisible = pageVisible,
                        pageLoaded = pageLoaded,
                        pageWidth = pageWidth,
                        pageHeight = pageHeight,
                        pageError = pageError,
                        pageScrolling = pageScrolling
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
    private val pageSelected: MutableState<Int>,
    private val pageCount: MutableState<Int>,
    private val pagerState: PagerState,
    private val pageProgress: MutableFloatState,
    private val zoom: MutableState<(() -> Unit)?>,
    private val offsetX: MutableState<(() -> Unit)?>,
    private val offsetY: MutableState<(() -> Unit)?>,
    private val pageVisible: MutableState<(() -> Unit)?>,
    private val pageLoaded: MutableState<(() -> Unit)?>,
    private val pageWidth: MutableState<(() -> Unit)?>,
    private val pageHeight: MutableState<(() -> Unit)?>,
    private val pageError: State<PdfDoc?>,
    private val pageScrolling: MutableState<Boolean>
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
                    pageSelected,
                    pageCount,
                    page,
                    pagerState,
                    pageProgress,
                    zoom,
                    offsetX,
                    offsetY,
                    pageVisible,
                    pageLoaded,
                    pageWidth,
                    pageHeight,
                    pageError,
                    pageScrolling
                )(this)
            }
        )
    }
}
