package app.fluffy.ui.viewers

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

/**
 * Renders the current page first at 1× and then, if [f] differs, at [f], publishing each
 * bitmap to [bmp] as soon as it is ready. Stops at the first render that fails.
 */
internal suspend fun collectPdfBitmaps(
    f: Float, doc: PdfDoc, pageIndex: Int, viewportW: Int, viewportH: Int,
    bmp: MutableState<Bitmap?>,
) {
    // With f = 2 this renders 1× then 2×; with f = 1 only one render runs, not two identical ones.
    val steps = if (f == 1f) listOf(1f) else listOf(1f, f)
    for (s in steps) {
        // A thrown render counts as a null one and ends the loop; a cancellation goes on up.
        val b = runCatching { renderPdfBitmap(s, pageIndex, viewportW, viewportH, doc) }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (b == null) break
        bmp.value = b
        if (s == f) break // target scale reached
    }
}
