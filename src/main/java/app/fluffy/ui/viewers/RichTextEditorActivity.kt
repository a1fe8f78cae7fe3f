package app.fluffy.ui.viewers

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.io.SafIo
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import rikka.sui.Sui

class RichTextEditorActivity : ComponentActivity(), KoinComponent {

    private val io: SafIo by inject()
    private val settings: SettingsRepository by inject()

    /**
     * The injected fields resolve from this container.
     */
    override fun getKoin(): Koin = Sui.getKoin()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a data URI there is nothing to edit, so the activity closes before any UI is
        // set.
        val uri = intent?.data ?: return finish()
        // An explicit "title" extra takes precedence over the document's display name.
        val title = intent?.getStringExtra("title") ?: io.queryDisplayName(uri)

        setContent {
            // Defaults from AppSettings() apply until the repository's flow first emits.
            val s by settings.settingsFlow.collectAsState(initial = AppSettings())
            // 0 follows the system setting, 1 forces light, and any other value, including unknown
            // ones, forces dark.
            val isDark = when (s.themeMode) {
                0 -> isSystemInDarkTheme()
                1 -> false
                else -> true
            }
            Sui.FluffyTheme(darkTheme = isDark, useAuroraTheme = s.useAuroraTheme) {
                RichTextEditorScreen(
                    uri = uri,
                    fileName = title,
                    onBackClick = { finish() }
                )
            }
        }
    }
}
