/*
 * Opens the document URI carried by the launching intent in a rich text editor screen, themed from
 * the user's live settings. On creation it calls AppGraph.init, picks a title from the "title"
 * extra or from io's display-name lookup, and finishes when no URI is given or the screen's back
 * action fires.
 */
package app.fluffy.ui.viewers

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.fluffy.AppGraph
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.io.SafIo
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RichTextEditorActivity : ComponentActivity(), KoinComponent {

    private val io: SafIo by inject()
    private val settings: SettingsRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGraph.init(applicationContext)

        // Without a data URI there is nothing to edit, so the activity finishes before any UI is
        // set.
        val uri = intent?.data ?: return finish()
        val title = intent?.getStringExtra("title") ?: io.queryDisplayName(uri)

        setContent {
            // Uses default AppSettings until the flow emits, so the first frame may show the
            // default theme.
            val s by settings.settingsFlow.collectAsState(initial = AppSettings())
            FluffyTheme(darkTheme = isDarkTheme(s.themeMode), useAuroraTheme = s.useAuroraTheme) {
                RichTextEditorScreen(
                    uri = uri,
                    fileName = title,
                    onBackClick = { finish() }
                )
            }
        }
    }
}
