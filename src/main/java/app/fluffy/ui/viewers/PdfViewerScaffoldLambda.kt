package app.fluffy.ui.viewers

import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.`ScaffoldKt$$ExternalSyntheticLambda1`
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the viewer Scaffold from two composable lambdas that share the same state holders. The
 * top bar gets only paging, focus, back and loading state. The content gets error, document, zoom,
 * size and control state as well.
 */
class PdfViewerScaffoldLambda(
    private val pagerState: PagerState,
    private val pageIndex: Int,
    private val coroutineScope: CoroutineScope,
    private val focusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val uri: Uri,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val pdfDoc: MutableState<PdfDoc?>,
    private val doc: MutableState<PdfDoc?>,
    private val zoom: MutableFloatState,
    private val fitScale: MutableState<Float>,
    private val pdfPageCount: MutableState<Int>,
    private val controlsVisible: MutableState<Boolean>,
    private val widthPx: MutableState<Int>,
    private val heightPx: MutableState<Int>,
    private val density: Density,
    private val offsetState: MutableState<Offset>,
    private val isZooming: MutableState<Boolean>,
    private val enabled: MutableState<Boolean>
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Each integer key names its lambda's group in the composition and must stay unique and
        // unchanged between compositions. Otherwise the lambda is treated as new and its
        // remembered state is lost. The content lambda receives the Scaffold's inner padding.
        Scaffold(
            topBar = rememberComposableLambda(
                -2138680029, true,
                `ScaffoldKt$$ExternalSyntheticLambda1`(
                    pagerState, pageIndex, coroutineScope, focusRequester, onBack, uri, loading
                )
            ) as @Composable () -> Unit,
            content = rememberComposableLambda(
                -1862814600, true,
                PdfViewerScaffoldContentLambda(
                    focusRequester, onBack, pagerState, coroutineScope, pageIndex, error, pdfDoc, doc, zoom,
                    fitScale, pdfPageCount, controlsVisible, widthPx, heightPx, density, offsetState,
                    isZooming, enabled, loading
                )
            ) as @Composable (PaddingValues) -> Unit
        )
    }
}
