/*
 * Forwards the image list, start index and close callback to FullscreenImageViewer unchanged.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.Composable

@Composable
internal fun FullscreenImageViewerContent(
    images: List<Any>,
    startIndex: Int,
    handleClose: () -> Unit,
) = FullscreenImageViewer(images, startIndex, handleClose)
