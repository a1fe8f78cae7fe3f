/*
 * Opens a text editor for a document URI taken from the launching intent, and finishes at once if
 * the intent carries none. Each accepted intent, including later ones through onNewIntent, updates
 * a Compose-observed target, so the screen recomposes on the new document while the theme follows
 * the settings flow.
 */
package app.fluffy.ui.viewers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.fluffy.AppGraph
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.io.SafIo
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Text editor screen for a document handed over by intent (data or first clip item).
 */
class TextEditorActivity : ComponentActivity(), KoinComponent {
    private val io by inject<SafIo>()
    private val settings by inject<SettingsRepository>()

    /**
     * Held in Compose state so that assigning it in acceptIntent recomposes TextEditorScreen; it
     * stays null until an intent with a URI is accepted.
     */
    private var editTarget: Pair<Uri, String>? by mutableStateOf(null)

    companion object {
        // Prefers the intent's data URI and falls back to the first clip item; it yields null when
        // clip data is absent or empty.
        fun targetUri(intent: Intent): Uri? =
            intent.data ?: intent.clipData?.let { cd ->
                if (cd.itemCount > 0) cd.getItemAt(0)?.uri else null
            }
    }

    private fun acceptIntent(intent: Intent?) {
        if (intent == null) return
        val uri = targetUri(intent) ?: return
        // Taking a persistable read grant throws when the URI was not granted persistably;
        // runCatching lets editing go on with the temporary grant.
        runCatching { contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        // A "title" extra overrides the name looked up from the URI.
        val name = intent.getStringExtra("title") ?: io.queryDisplayName(uri)
        editTarget = uri to name
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextCompat.getContextForLanguage(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGraph.init(applicationContext)
        if (intent?.let { targetUri(it) } == null) {
            finish()
            return
        }
        acceptIntent(intent)
        setContent {
            val appSettings by settings.settingsFlow.collectAsStateWithLifecycle(AppSettings())
            FluffyTheme(darkTheme = isDarkTheme(appSettings.themeMode), useAuroraTheme = appSettings.useAuroraTheme) {
                TextEditorScreen(io = io, target = editTarget, finish = ::finish)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest intent.
        setIntent(intent)
        acceptIntent(intent)
    }
}
