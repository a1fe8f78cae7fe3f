/*
 * Copies one pager page's animated scale into a shared float state, but only while that page is
 * the pager's current page.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState

class PageScaleSync(
    private val page: Int,
    private val pagerState: PagerState,
    private val scaleAnim: Animatable<Float, AnimationVector1D>,
    private val currentPageScale: MutableFloatState
) {
    suspend fun update() {
        // Offscreen pages return without writing, so the shared value follows only the visible
        // page's zoom.
        if (page == pagerState.currentPage) currentPageScale.floatValue = scaleAnim.value
    }
}
