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
 * well. The holders keep their first names; their types tell their roles.
 */
class PdfViewerScaffold(
    private val pagerState: PagerState,
    private val pageCount: Int,
    private val coroutineScope: CoroutineScope,
    private val focusRequester: FocusRequester,
    private val onBack: () -> Unit,
    private val uri: Uri,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<(() -> Unit)?>,
    private val pdfDoc: MutableState<(() -> Unit)?>,
    private val doc: MutableState<(() -> Unit)?>,
    private val zoom: MutableFloatState,
    private val fitScale: MutableState<Boolean>,
    private val pdfPageCount: MutableState<(() -> Unit)?>,
    private val controlsVisible: MutableState<(() -> Unit)?>,
    private val widthPx: MutableState<(() -> Unit)?>,
    private val heightPx: MutableState<(() -> Unit)?>,
    private val density: Density,
    private val offsetState: MutableState<Int>,
    private val isZooming: MutableState<Int>,
    private val enabled: State<PdfDoc?>
) {
    @Composable
    operator fun invoke() {
        // The content lambda receives the Scaffold's inner padding.
        Scaffold(
            topBar = { PdfViewerTopBar(pagerState, pageCount, focusRequester, onBack, uri, loading) },
            content = {
                PdfPagerContent(
                    focusRequester, onBack, pagerState, coroutineScope, pageCount, error, pdfDoc, doc, zoom,
                    fitScale, pdfPageCount, controlsVisible, widthPx, heightPx, density, offsetState,
                    isZooming, enabled, loading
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
