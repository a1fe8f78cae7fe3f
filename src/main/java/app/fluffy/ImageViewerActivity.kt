/*
 * Shows a full-screen image viewer for image URIs gathered from the launching intent: its clip
 * data, its data URI and a string-list extra named "images". The URIs are merged and
 * de-duplicated, and the activity finishes at once if none remain. The starting page comes from
 * the "initial" extra, clamped to the list. The viewer is themed from the shared settings flow and
 * finishes the activity when closed.
 */
package app.fluffy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.fluffy.data.repository.AppSettings
import app.fluffy.ui.screens.FullscreenImageViewer
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme

class ImageViewerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, which calls requireContainer on the same graph.
        AppGraph.init(applicationContext)

        val imageStrings = intent.getStringArrayListExtra("images")
        val one = intent.data
        val multi: List<Uri> = imageStrings?.mapNotNull {
            runCatching { Uri.parse(it) }.getOrNull()
        } ?: emptyList()

        val viewUri = listOf(one).filterNotNull()
        val clipUris = buildList {
            intent.clipData?.let { clip ->
                for (i in 0 until clip.itemCount) {
                    clip.getItemAt(i)?.uri?.let(::add)
                }
            }
        }
        // The order sets precedence, and distinct keeps the first copy: clip [a], data b and
        // images [a, c] give [a, b, c].
        val uris = (clipUris + (viewUri + multi)).distinct()
        if (uris.isEmpty()) {
            finish(); return
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val title = intent.getStringExtra("title")
        // With three URIs, an initial of 5 becomes 2 and -1 becomes 0.
        val start = intent.getIntExtra("initial", 0).coerceIn(0, (uris.size - 1).coerceAtLeast(0))

        setContent {
            val container = AppGraph.requireContainer()
            val settings by container.settingsRepository.settingsFlow.collectAsState(initial = AppSettings())

            FluffyTheme(
                darkTheme = isDarkTheme(settings.themeMode),
                useAuroraTheme = settings.useAuroraTheme
            ) {
                FullscreenImageViewer(
                    images = uris.map(Uri::toString),
                    startIndex = start,
                    onClose = ::finish,
                )
            }
        }
    }
}
