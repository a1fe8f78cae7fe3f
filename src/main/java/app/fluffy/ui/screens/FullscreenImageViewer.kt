package app.fluffy.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent

/** Pages through images full screen: D-pad left/right pages, back closes. */
@Composable
fun FullscreenImageViewer(images: List<Any>, startIndex: Int, onClose: () -> Unit) {
    val pagerState = rememberPagerState(initialPage = startIndex) { images.size }
    val scope = rememberCoroutineScope()
    val contentFocus = remember { FocusRequester() }
    BackHandler(onBack = onClose)
    BoxWithConstraints {
        Scaffold(modifier = Modifier.onPreviewKeyEvent(fullscreenImageKeyHandler(pagerState, scope, images, onClose))) { padding ->
            FullscreenImagePagerContent(padding, contentFocus, pagerState, images, constraints.maxWidth, constraints.maxHeight)
            // In the Scaffold's content, so the box that contentFocus names is attached by now.
            LaunchedEffect(Unit) { requestContentFocus(contentFocus) }
        }
    }
}
