/*
 * Lays out a focusable full-size container holding a horizontal pager with one zoomable,
 * Coil-loaded image per page. The caller supplies the pager state, the image list and the target
 * decode size in pixels. It also passes a focus requester, which must be the one focused through
 * requestContentFocus so the key handler gets events. Each page keeps its own zoom factor, fed by
 * pinch gestures and applied only at draw time.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.focusable
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

import coil.compose.AsyncImage
import coil.imageLoader
import coil.request.ImageRequest

@Composable
@OptIn(ExperimentalFoundationApi::class)
internal fun FullscreenImagePagerContent(
    contentPadding: PaddingValues,
    contentFocus: FocusRequester,
    pagerState: PagerState,
    images: List<Any>,
    widthPx: Int,
    heightPx: Int,
) {
    // The focus requester is attached before focusable, which lets requestContentFocus give this
    // box focus.
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .focusRequester(contentFocus)
                .focusable(),
        contentAlignment = Alignment.Center,
    ) {
        HorizontalPager(state = pagerState) { page ->
            val scale = remember { mutableFloatStateOf(1f) }
            val state =
                rememberTransformableState { zoomChange, _, _ ->
                    scale.floatValue *= zoomChange
                }
            Box(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .transformable(state = state)
                        .graphicsLayer {
                            // The scale is applied in the graphics layer, so it affects drawing
                            // only and leaves the measured layout size unchanged.
                            scaleX = scale.floatValue
                            scaleY = scale.floatValue
                        },
                contentAlignment = Alignment.Center,
            ) {
                val context = LocalContext.current
                val request =
                    ImageRequest
                        .Builder(context)
                        .data(images[page])
                        .size(widthPx, heightPx)
                        .crossfade(100)
                        .build()
                // Coil's app-wide loader.
                val loader = context.imageLoader
                // Fit keeps the whole image visible within the page, with any leftover space
                // centred.
                AsyncImage(
                    model = request,
                    contentDescription = null,
                    imageLoader = loader,
                    modifier = Modifier.fillMaxSize(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
