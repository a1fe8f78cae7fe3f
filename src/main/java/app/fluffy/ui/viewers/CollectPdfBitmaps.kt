package app.fluffy.ui.viewers

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

/**
 * Renders the current page first at 1× and then, if [targetScale] differs, at [targetScale],
 * publishing each bitmap to [bmp] as soon as it is ready. Stops at the first render that fails.
 */
internal suspend fun collectPdfBitmaps(
    targetScale: Float, doc: PdfDoc, pageIndex: Int, viewportW: Int, viewportH: Int,
    bmp: MutableState<Bitmap?>,
) {
    // A target of 2 renders 1× then 2×; with a target of 1 only one render runs, not two identical ones.
    val steps = if (targetScale == 1f) listOf(1f) else listOf(1f, targetScale)
    for (s in steps) {
        // A thrown render counts as a null one and ends the loop; a cancellation goes on up.
        val b = runCatching { renderPdfBitmap(s, pageIndex, viewportW, viewportH, doc) }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        if (b == null) break
        bmp.value = b
        if (s == targetScale) break // target scale reached
    }
}
