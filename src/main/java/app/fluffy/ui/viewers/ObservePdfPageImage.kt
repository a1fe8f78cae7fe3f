package app.fluffy.ui.viewers

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Renders the current page as Bitmap(s) via collectLatest: on a quality-scale change it renders a
 * fast 1× Bitmap first, then the one at the requested scale; a newer value cancels the running job.
 */
internal suspend fun observePdfPageImage(
    scaleForQuality: State<Float>,
    doc: PdfDoc,
    pageIndex: Int,
    viewportW: Int,
    viewportH: Int,
    bmp: MutableState<Bitmap?>,
) {
    bmp.value = null // drop the previous bitmap before rendering anew
    // distinctUntilChanged skips repeat renders for an equal scale; collectLatest cancels an
    // unfinished 1×/f pass once a newer value arrives.
    snapshotFlow { scaleForQuality.value }
        .distinctUntilChanged()
        .collectLatest { f ->
            collectPdfBitmaps(f, doc, pageIndex, viewportW, viewportH, bmp)
        }
}
