package app.fluffy

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import app.fluffy.data.repository.AppSettings
import app.fluffy.ui.screens.ConnectionsScreen
import app.fluffy.ui.screens.FilesScreen
import app.fluffy.ui.screens.SettingsScreen
import app.fluffy.ui.screens.TasksScreen
import app.fluffy.ui.screens.TrashScreen
import app.fluffy.ui.screens.TvMainScreen
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme
import app.fluffy.ui.util.ScreenKey
import app.fluffy.viewmodel.ConnectionsViewModel
import app.fluffy.viewmodel.FileBrowserViewModel
import app.fluffy.viewmodel.SettingsViewModel
import app.fluffy.viewmodel.TasksViewModel
import org.koin.core.component.get

/** The rail's routes and the keys they open; Files is the start and the bottom of the back stack. */
private val tabKeys: Map<String, NavKey> = mapOf(
    "files" to ScreenKey.Files,
    "trash" to ScreenKey.Trash,
    "tasks" to ScreenKey.Tasks,
    "connections" to ScreenKey.Connections,
    "settings" to ScreenKey.Settings,
)

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppGraph.init(applicationContext)

        setContent {
            val settings by AppGraph.requireContainer().settingsRepository.settingsFlow.collectAsState(initial = AppSettings())
            FluffyTheme(
                darkTheme = isDarkTheme(settings.themeMode),
                useAuroraTheme = settings.useAuroraTheme,
                dynamicColor = settings.dynamicColor,
                oledBlack = settings.oledBlack,
            ) {
                val backStack = rememberNavBackStack(ScreenKey.Files)
                val current = backStack.last()
                BackHandler(enabled = backStack.size > 1) { backStack.removeAt(backStack.size - 1) }
                TvMainScreen(
                    onTabChange = { route ->
                        val key = tabKeys.getValue(route)
                        backStack.subList(1, backStack.size).clear()
                        if (key != ScreenKey.Files) backStack.add(key)
                    },
                    currentTab = tabKeys.entries.firstOrNull { it.value == current }?.key ?: "files",
                ) {
                    when (current) {
                        ScreenKey.Settings -> SettingsScreen(viewModel { AppGraph.get<SettingsViewModel>() })
                        ScreenKey.Files -> FilesScreen(viewModel { AppGraph.get<FileBrowserViewModel>() }, viewModel { AppGraph.get<TasksViewModel>() })
                        ScreenKey.Tasks -> TasksScreen(viewModel { AppGraph.get<TasksViewModel>() })
                        ScreenKey.Trash -> TrashScreen(AppGraph.get())
                        // Connect opens Files, the bottom of the back stack.
                        ScreenKey.Connections -> ConnectionsScreen(viewModel { AppGraph.get<ConnectionsViewModel>() }) {
                            backStack.subList(1, backStack.size).clear()
                        }
                    }
                }
            }
        }
    }
}
