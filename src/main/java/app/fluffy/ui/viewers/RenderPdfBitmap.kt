package app.fluffy.ui.viewers

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders one page of [doc] at quality scale [scale] for the given viewport on the IO dispatcher.
 */
internal suspend fun renderPdfBitmap(
    scale: Float,
    pageIndex: Int,
    viewportW: Int,
    viewportH: Int,
    doc: PdfDoc,
): Bitmap? = withContext(Dispatchers.IO) {
    // Rendering runs on the IO dispatcher, keeping the caller's thread free while the page draws.
    doc.render(pageIndex, viewportW, viewportH, scale)
}
