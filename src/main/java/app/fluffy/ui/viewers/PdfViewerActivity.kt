package app.fluffy.ui.viewers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import app.fluffy.AppGraph
import app.fluffy.data.repository.AppSettings
import app.fluffy.io.SafIo
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows the PDF that the VIEW intent's data names, full screen in the app's theme; back finishes. */
class PdfViewerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGraph.init(applicationContext)
        val uri = intent.data ?: return finish()
        setContent {
            val settings by AppGraph.requireContainer().settingsRepository.settingsFlow.collectAsState(initial = AppSettings())
            FluffyTheme(darkTheme = isDarkTheme(settings.themeMode), useAuroraTheme = settings.useAuroraTheme) {
                FullscreenPdfViewer(uri, settings, ::finish)
            }
        }
    }
}

/** An open PDF. The renderer owns the file descriptor and opens one page at a time. */
class PdfDoc(val renderer: PdfRenderer) {
    /** Page [pageIndex] on white, fitted into the viewport and enlarged by [scale], at most 4096 px on its long side. */
    fun render(pageIndex: Int, viewportW: Int, viewportH: Int, scale: Float): Bitmap? = synchronized(renderer) {
        renderer.openPage(pageIndex).use { page ->
            val fit = minOf(viewportW.toFloat() / page.width, viewportH.toFloat() / page.height) * scale
            val px = minOf(fit, 4096f / maxOf(page.width, page.height))
            val bitmap = Bitmap.createBitmap((page.width * px).toInt().coerceAtLeast(1), (page.height * px).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(Color.WHITE)
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        }
    }
}

/** Opens [uri] as a PDF; null when the resolver has no descriptor for it. Throws what PdfRenderer throws for a file that is no PDF. */
suspend fun createPdfDoc(context: Context, uri: Uri): PdfDoc? = withContext(Dispatchers.IO) {
    context.contentResolver.openFileDescriptor(uri, "r")?.let { PdfDoc(PdfRenderer(it)) }
}

@Composable
fun FullscreenImageViewer(entries: ArrayList<Uri>, startIndex: Int, onDismiss: () -> Unit) {
    // This must return before the clamp below, because coerceIn(0, −1) on an empty list would
    // throw.
    if (entries.isEmpty()) return

    val initialPageClamped = startIndex.coerceIn(0, entries.size - 1)
    val pagerState = rememberPagerState(initialPage = initialPageClamped, pageCount = { entries.size })

    // Close only via button or system back
    BackHandler { onDismiss() }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val widthPx = with(density) { (configuration.screenWidthDp.dp).roundToPx() }
    val heightPx = with(density) { (configuration.screenHeightDp.dp).roundToPx() }
    // This bounds the render size. For example, a 3000 px wide screen renders at 2160, and a 600
    // px one at 720.
    val targetW = widthPx.coerceIn(720, 2160)
    val targetH = heightPx.coerceIn(480, 1440)

    val scope = rememberCoroutineScope()
    var currentScale by remember { mutableFloatStateOf(1f) }
    var isZooming by remember { mutableStateOf(false) }
    var tapPosition by remember { mutableStateOf<Offset?>(null) }
    var lastTapTime by remember { mutableStateOf<Long?>(null) }
    var zoomAnchor by remember { mutableStateOf<Offset?>(null) }
    var dragStart by remember { mutableStateOf<Offset?>(null) }
    var pinchCentroid by remember { mutableStateOf<Offset?>(null) }
    var pendingZoom by remember { mutableStateOf<Float?>(null) }
    var statusMessage by remember { mutableStateOf<String?>(null) }
    val focusRequester = remember { FocusRequester() }
    // requestFocus can throw if the requester is not attached yet, so the failure is swallowed.
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    // This recomputes only when the current page changes.
    val currentEntry by remember { derivedStateOf { entries.getOrNull(pagerState.currentPage) } }

    app.fluffy.ui.screens.FullscreenImageViewer(entries, initialPageClamped, onDismiss)
}

fun FullscreenImageViewerAnimateZoomTo(
    zoomAnim: Animatable<Float, AnimationVector1D>,
    panAnim: Animatable<Offset, AnimationVector2D>,
    scope: CoroutineScope,
    containerWidthPx: Float,
    containerHeightPx: Float,
    targetZoom: Float,
    anchorInContainer: Offset?
) {
    // Simple animation using Animatable for zoom and pan to keep a point fixed.
    val currentZoom = zoomAnim.value
    // The ratio is bounded so that a zero or tiny current zoom cannot blow the pan up. For
    // example, a current zoom of 2 and a target of 4 give a ratio of 2, while a current zoom of 0
    // gives 100.
    val ratio = (targetZoom / currentZoom).coerceIn(0.01f, 100f)
    var targetPan = panAnim.value
    if (anchorInContainer != null) {
        // Keep anchor point stable
        val anchor = anchorInContainer
        // The pan is scaled about the anchor so the anchored point stays put on screen. For
        // example, pan 0, anchor x 100 and ratio 2 give a pan of 100 + (0 − 100) × 2 = −100.
        val delta = (targetPan - anchor)
        targetPan = FullscreenImageViewerClampOffset(containerWidthPx, containerHeightPx, targetZoom, anchor + delta * ratio)
    } else if (targetZoom == 1f) {
        targetPan = Offset.Zero
    } else {
        targetPan = FullscreenImageViewerClampOffset(containerWidthPx, containerHeightPx, targetZoom, targetPan)
    }
    val animSpec = tween<Float>(durationMillis = 180)
    // Zoom runs in a child coroutine while pan runs in the parent, so both animate at once. Both
    // use 180 ms so they finish together.
    scope.launch {
        launch { zoomAnim.animateTo(targetZoom, animSpec) }
        panAnim.animateTo(targetPan, tween(durationMillis = 180))
    }
}

fun FullscreenImageViewerClampOffset(containerWidthPx: Float, containerHeightPx: Float, zoom: Float, offset: Offset): Offset {
    val maxX = FullscreenImageViewerMaxBoundsX(containerWidthPx, zoom)
    val maxY = ((containerHeightPx * zoom - containerHeightPx) / 2f).let { if (it < 0f) 0f else it }
    // maxX and maxY are never negative, so coerceIn always gets a valid range.
    val clampedX = offset.x.coerceIn(-maxX, maxX)
    val clampedY = offset.y.coerceIn(-maxY, maxY)
    return Offset(clampedX, clampedY)
}

fun FullscreenImageViewerMaxBoundsX(containerWidthPx: Float, zoom: Float): Float {
    // Panning is allowed up to half of the scaled overflow. For example, width 1000 at zoom 2
    // allows ±500. At zoom ≤ 1 the result is 0, so no panning is possible.
    val rawMax = (containerWidthPx * zoom - containerWidthPx) / 2f
    return if (rawMax < 0f) 0f else rawMax
}

@Composable
fun FullscreenPdfViewer(uri: Uri, appSettings: AppSettings, onDismiss: () -> Unit) {
    val context = LocalContext.current
    var failure by remember(uri) { mutableStateOf<String?>(null) }
    // Keyed on uri, so a new uri reloads the document. The value is null until createPdfDoc
    // returns, and stays null when it fails.
    val docState = produceState<PdfDoc?>(initialValue = null, uri) {
        value = runCatching { createPdfDoc(context, uri) }.onFailure { failure = "Cannot open this PDF: ${it.message}" }.getOrNull()
    }

    val currentDoc = docState.value
    if (currentDoc == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            failure?.let { Text(it) } ?: CircularProgressIndicator()
        }
        // Back stays active while the document loads.
        BackHandler { onDismiss() }
        return
    }

    val pageCount = currentDoc.renderer.pageCount
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { pageCount })

    // Close only via button or system back
    BackHandler { onDismiss() }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    val widthPx = with(density) { (configuration.screenWidthDp.dp).roundToPx() }
    val heightPx = with(density) { (configuration.screenHeightDp.dp).roundToPx() }
    val scope = rememberCoroutineScope()
    val currentScale = remember { mutableFloatStateOf(1f) }
    val isNavigating = remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    // The current page's zoom in, zoom out, toggle and four pan actions, the viewport's size and
    // the invert flag, which the pager's pages and the key handler share.
    val actions = remember { List(7) { mutableStateOf<(() -> Unit)?>(null) } }
    val viewport = remember { List(2) { mutableStateOf(0) } }
    val invertColors = remember { mutableStateOf(false) }

    val currentPageIndex = pagerState.currentPage
    val pageNumber = currentPageIndex + 1
    val infoText = "$pageNumber / $pageCount"
    // themeMode 0 follows the system, 1 forces light, and any other value forces dark.
    val isDark: Boolean = when (appSettings.themeMode) {
        0 -> isSystemInDarkTheme()
        1 -> false
        else -> true
    }
    // This is seeded once from isDark. remember has no key, so later theme changes do not reset
    // it.
    var systemDark by remember { mutableStateOf(isDark) }
    FluffyTheme(systemDark, appSettings.useAuroraTheme) {
        PdfViewerScaffold(
            pagerState, pageCount, scope, focusRequester, onDismiss, uri, invertColors, actions[0], actions[1], actions[2], currentScale,
            isNavigating, actions[3], actions[4], actions[5], actions[6], density, viewport[0], viewport[1], docState,
        )()
    }

    DisposableEffect(currentDoc) {
        // Keyed on the document, so a document replaced by a new uri's is closed too.
        onDispose { currentDoc.renderer.close() }
    }
}

fun FullscreenPdfViewerAnimateZoomTo(
    zoomAnim: Animatable<Float, AnimationVector1D>,
    panAnim: Animatable<Offset, AnimationVector2D>,
    scope: CoroutineScope,
    containerWidthPx: Int,
    containerHeightPx: Int,
    targetZoom: Float,
    anchorInContainer: Offset?
) {
    // Simple animation using Animatable for zoom and pan to keep a point fixed.
    val currentZoom = zoomAnim.value
    val ratio = (targetZoom / currentZoom).coerceIn(0.01f, 100f)
    var targetPan = panAnim.value
    if (anchorInContainer != null) {
        // Keep anchor point stable
        val anchor = anchorInContainer
        val delta = (targetPan - anchor)
        // The result is clamped when the animation starts, so a pan left over from a larger zoom
        // collapses to 0 at zoom ≤ 1.
        targetPan = anchor + delta * ratio
    }
    val animSpec = tween<Float>(durationMillis = 180)
    scope.launch {
        launch { zoomAnim.animateTo(targetZoom, animSpec) }
        panAnim.animateTo(
            FullscreenPdfViewerClampOffset(containerWidthPx, containerHeightPx, targetPan, targetZoom),
            tween(durationMillis = 180)
        )
    }
}

fun FullscreenPdfViewerClampOffset(containerWidthPx: Int, containerHeightPx: Int, offset: Offset, zoom: Float): Offset {
    val maxX = ((containerWidthPx * zoom - containerWidthPx) / 2f).let { if (it < 0f) 0f else it }
    val maxY = ((containerHeightPx * zoom - containerHeightPx) / 2f).let { if (it < 0f) 0f else it }
    val clampedX = kotlin.math.min(kotlin.math.max(offset.x, -maxX), maxX)
    val clampedY = kotlin.math.min(kotlin.math.max(offset.y, -maxY), maxY)
    return Offset(clampedX, clampedY)
}

/** Key zoom on the viewport's centre: [kind] 1 zooms in a half step, 2 out a half step, 3 toggles 1x and 2x. */
internal fun zoomAction(
    scaleAnim: Animatable<Float, AnimationVector1D>, offsetAnim: Animatable<Offset, AnimationVector2D>, scope: CoroutineScope, vw: Int, vh: Int, kind: Int,
): () -> Unit = {
    val scale = scaleAnim.value
    when (kind) {
        1 -> FullscreenPdfViewerAnimateZoomTo(scaleAnim, offsetAnim, scope, vw, vh, bucket(scale + 0.5f), Offset.Zero)
        2 -> FullscreenPdfViewerAnimateZoomTo(scaleAnim, offsetAnim, scope, vw, vh, bucket(scale - 0.5f), Offset.Zero)
        else -> zoomOnDoubleTap(vw, vh, scaleAnim, offsetAnim, scope)(Offset(vw / 2f, vh / 2f))
    }
}

/** Double tap: zooms to 2x keeping the tapped point in place, or back to 1x when zoomed. */
internal fun zoomOnDoubleTap(
    vw: Int, vh: Int, scaleAnim: Animatable<Float, AnimationVector1D>, offsetAnim: Animatable<Offset, AnimationVector2D>, scope: CoroutineScope,
): (Offset) -> Unit = { tap ->
    // The anchor is measured from the viewport's centre, the layer's transform origin.
    val target = if (scaleAnim.value > 1.01f) 1f else 2f
    FullscreenPdfViewerAnimateZoomTo(scaleAnim, offsetAnim, scope, vw, vh, target, tap - Offset(vw / 2f, vh / 2f))
}

@Composable
fun PdfPageImage(doc: PdfDoc, index: Int, targetW: Int, targetH: Int, renderScale: Float, invertColors: Boolean, modifier: Modifier) {
    // Keyed on index, so a new page starts blank instead of briefly showing the previous page's
    // bitmap.
    val state = remember(index) { mutableStateOf<Bitmap?>(null) }
    // The render quality follows the zoom in half steps, so a pinch does not render every frame.
    val quality = rememberUpdatedState(bucket(renderScale))
    LaunchedEffect(index, targetW, targetH) { observePdfPageImage(quality, doc, index, targetW, targetH, state) }
    // Inverts the page colours with a warm tint for night reading
    val matrix = remember { ColorMatrix(
        floatArrayOf(
            -0.299f,-0.587f,-0.114f,0f,255f,
            -0.27508f,-0.54004f,-0.104880005f,0f,234.6f,
            -0.21528001f,-0.42264003f,-0.08208001f,0f,183.6f,
            0f,0f,0f,1f,0f
        )
    ) }
    val bmp = state.value?.asImageBitmap()
    if (bmp != null) {
        val painter = remember(bmp) { BitmapPainter(bmp) }
        // The matrix maps the luminance L = 0.299R + 0.587G + 0.114B to (255 − L, 0.92(255 − L),
        // 0.72(255 − L)). White becomes black, and black becomes (255, 234.6, 183.6).
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Fit,
            alignment = Alignment.Center,
            colorFilter = if (invertColors) ColorFilter.colorMatrix(matrix) else null
        )
    }
}

@Composable
fun TextEditorScreen(uri: Uri, title: String, onDismiss: () -> Unit) {
    // The editor itself is TextEditorScreen(io, target, finish), in TextEditorScreen.kt.
    TextEditorScreen(AppGraph.io, uri to title, onDismiss)
}

/** The text viewer of TextViewerActivity.kt, which reads through AppGraph's SafIo. */
@Composable
fun TextViewerScreen(uri: Uri, title: String, io: SafIo, onDismiss: () -> Unit) = TextViewerScreen(uri, title, onDismiss)

// Snaps a zoom level to half steps between 1 and 4
private fun bucket(z: Float): Float {
    // This rounds to the nearest half step, rounding ties upward, and clamps to [1, 4]. For
    // example, 2.3 → 2.5, 0.5 → 1 and 9 → 4.
    return when {
        z < 1.25f -> 1f
        z < 1.75f -> 1.5f
        z < 2.25f -> 2f
        z < 2.75f -> 2.5f
        z < 3.25f -> 3f
        z < 3.75f -> 3.5f
        else -> 4f
    }
}
