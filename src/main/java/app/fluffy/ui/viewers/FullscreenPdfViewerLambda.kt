/*
 * Wraps a call to FullscreenPdfViewer as a two-argument composable function object, capturing the
 * document uri, settings and close callback for later invocation.
 */
package app.fluffy.ui.viewers

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.fluffy.data.repository.AppSettings

class FullscreenPdfViewerLambda(
    private val uri: Uri,
    private val settings: AppSettings,
    private val onClose: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        FullscreenPdfViewer(uri, settings, onClose, composer, updateChangedFlags(1))
    }
}
