/*
 * Bundles the arguments for PdfPageImage so the page draw can be stored and passed around as one
 * object and run later with no parameters.
 */
package app.fluffy.ui.viewers

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class PdfPageImageCall(
    private val doc: PdfDoc,
    private val pageIndex: Int,
    private val wPx: Int,
    private val hPx: Int,
    private val zoom: Float,
    private val enabled: Boolean,
    private val modifier: Modifier,
) {
    /**
     * It must be called from composition, because PdfPageImage is itself composable.
     */
    @Composable
    operator fun invoke() {
        PdfPageImage(
            doc,
            pageIndex,
            wPx,
            hPx,
            zoom,
            enabled,
            modifier
        )
    }
}
