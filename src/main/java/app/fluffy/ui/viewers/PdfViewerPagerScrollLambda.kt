/*
 * Turns a page index into a coroutine, launched in the given scope, that scrolls the pager to that
 * page through the PagerState$scrollToPage$2 block.
 */
package app.fluffy.ui.viewers

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.`PagerState$scrollToPage$2`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PdfViewerPagerScrollLambda(
    private val kind: Int,
    private val pagerState: PagerState,
    private val coroutineScope: CoroutineScope,
) : Function1<Int, Unit> {
    /**
     * The block is cast to the suspend lambda type that launch takes, and the cast is not checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Int) {
        // kind 0 passes 2 as the block's last argument, and any other kind passes 1.
        when (kind) {
            0 -> coroutineScope.launch(
                block = `PagerState$scrollToPage$2`(pagerState, p, null, 2) as suspend CoroutineScope.() -> Unit
            )
            else -> coroutineScope.launch(
                block = `PagerState$scrollToPage$2`(pagerState, p, null, 1) as suspend CoroutineScope.() -> Unit
            )
        }
    }
}
