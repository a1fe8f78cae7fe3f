/*
 * Stores zoom and pan callbacks in caller-owned MutableState holders so controls outside the pager
 * can drive the current page's Animatables. Each callback captures that page's vw, vh and
 * Animatables and does its work in scope. For other pages the function returns early and leaves
 * the stored callbacks untouched, while for the current page it overwrites all seven.
 */
package app.fluffy.ui.viewers

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun setupZoomPanControls(
    page: Int,
    pagerState: PagerState,
    vw: Int,
    vh: Int,
    scaleAnim: Animatable<Float, AnimationVector1D>,
    offsetAnim: Animatable<Offset, AnimationVector2D>,
    scope: CoroutineScope,
    zoomIn: MutableState<(() -> Unit)?>,
    zoomOut: MutableState<(() -> Unit)?>,
    toggleZoom: MutableState<(() -> Unit)?>,
    panLeft: MutableState<(() -> Unit)?>,
    panRight: MutableState<(() -> Unit)?>,
    panUp: MutableState<(() -> Unit)?>,
    panDown: MutableState<(() -> Unit)?>,
) {
    // Only the visible page publishes its zoom and pan actions
    if (page != pagerState.currentPage) return
    // A pan step is a quarter of vw or vh; with vw = 1000, each horizontal press shifts the offset
    // by 250 before clamping.
    val panXStep = vw * .25f
    val panYStep = vh * .25f
    run {
        // zoomAction is called again on every press and its returned function runs at once; the
        // three zoom holders differ only in the last argument, 1, 2 or 3.
        zoomIn.value = { zoomAction(scaleAnim, offsetAnim, scope, vw, vh, 1).invoke() }
        zoomOut.value = { zoomAction(scaleAnim, offsetAnim, scope, vw, vh, 2).invoke() }
        toggleZoom.value = { zoomAction(scaleAnim, offsetAnim, scope, vw, vh, 3).invoke() }
        // Each press launches its own coroutine, so a press during a running pan starts from the
        // in-flight offset, and its animateTo cancels the earlier tween.
        panLeft.value = {
            scope.launch {
                panOffsetAnimation(
                    offsetAnim,
                    scaleAnim,
                    vw,
                    vh,
                    panXStep,
                    0f
                )
            }
        }
        panRight.value = {
            scope.launch {
                panOffsetAnimation(
                    offsetAnim,
                    scaleAnim,
                    vw,
                    vh,
                    -panXStep,
                    0f
                )
            }
        }
        panUp.value = {
            scope.launch {
                panOffsetAnimation(
                    offsetAnim,
                    scaleAnim,
                    vw,
                    vh,
                    0f,
                    panYStep
                )
            }
        }
        panDown.value = {
            scope.launch {
                panOffsetAnimation(
                    offsetAnim,
                    scaleAnim,
                    vw,
                    vh,
                    0f,
                    -panYStep
                )
            }
        }
    }
}
