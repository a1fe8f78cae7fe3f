package app.fluffy.ui.viewers

import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.InvertColors
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the viewer Scaffold from two composable lambdas that share the same state holders. The
 * top bar gets only paging, focus, back and the invert flag. The content gets the zoom and pan
 * actions, the current page's scale, the navigation flag, the viewport size and the document as
 * well.
 */
class PdfViewerScaffold(
    private val pagerState: PagerState,
    private val pageCount: Int,
    private val coroutineScope: CoroutineScope,
    private val focusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val uri: Uri,
    private val invertColors: MutableState<Boolean>,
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
    private val doc: State<PdfDoc?>
) {
    @Composable
    operator fun invoke() {
        // The content lambda receives the Scaffold's inner padding.
        Scaffold(
            topBar = { PdfViewerTopBar(pagerState, pageCount, focusRequester, onBack, uri, invertColors) },
            content = {
                PdfPagerContent(
                    focusRequester, onBack, pagerState, coroutineScope, pageCount, zoomIn, zoomOut, toggleZoom, currentPageScale,
                    isNavigating, panLeft, panRight, panUp, panDown, density, widthPx,
                    heightPx, doc, invertColors
                )(it)
            }
        )
    }
}

/** Back, the file's name, "n / N" and the invert toggle, after which the page takes the keys again. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PdfViewerTopBar(pagerState: PagerState, pageCount: Int, focusRequester: FocusRequester, onBack: () -> Unit, uri: Uri, invertColors: MutableState<Boolean>) {
    TopAppBar(
        title = { Text(uri.lastPathSegment.orEmpty(), maxLines = 1) },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
        actions = {
            Text("${pagerState.currentPage + 1} / $pageCount")
            IconToggleButton(invertColors.value, { invertColors.value = it; FocusEnterRequest(focusRequester)() }) {
                Icon(Icons.Filled.InvertColors, "Invert colors")
            }
        },
    )
}
