/*
 * Hosts the whole UI in one activity: it starts AppGraph, themes the content from the settings
 * flow and shows SnackbarManager's events in a host at the bottom. A back stack of NavKeys, always
 * starting at Files, picks the screen that TvMainScreen frames. The rail reads the top key to mark
 * its tab and rewrites the stack on a tab change. A viewer state, set when Files opens a file,
 * takes the place of the destination until it is closed or a tab changes.
 */
package app.fluffy

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.rememberNavBackStack
import app.fluffy.data.repository.AppSettings
import app.fluffy.ui.dialogs.RemountDialog
import app.fluffy.ui.screens.ArchiveScreen
import app.fluffy.ui.screens.ConnectionsScreen
import app.fluffy.ui.screens.DuplicatesScreen
import app.fluffy.ui.screens.FilesScreen
import app.fluffy.ui.screens.SettingsScreen
import app.fluffy.ui.screens.TasksScreen
import app.fluffy.ui.screens.TrashScreen
import app.fluffy.ui.screens.TvMainScreen
import app.fluffy.ui.components.snackbar.SnackbarManager
import app.fluffy.ui.theme.FluffyTheme
import app.fluffy.ui.theme.isDarkTheme
import app.fluffy.ui.util.ScreenKey
import app.fluffy.ui.viewers.MediaPlayerScreen
import app.fluffy.ui.viewers.TextViewerScreen
import app.fluffy.viewmodel.ConnectionsViewModel
import app.fluffy.viewmodel.DuplicatesViewModel
import app.fluffy.viewmodel.FileBrowserViewModel
import app.fluffy.viewmodel.SettingsViewModel
import app.fluffy.viewmodel.TasksViewModel
import kotlinx.coroutines.launch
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
        // Must come before setContent, whose content reads the graph through requireContainer and
        // AppGraph.get.
        AppGraph.init(applicationContext)

        setContent {
            // AppSettings() is used until the repository's first value arrives, so the theme
            // starts from its defaults.
            val settings by AppGraph.requireContainer().settingsRepository.settingsFlow.collectAsState(initial = AppSettings())
            FluffyTheme(
                darkTheme = isDarkTheme(settings.themeMode),
                useAuroraTheme = settings.useAuroraTheme,
                dynamicColor = settings.dynamicColor,
                oledBlack = settings.oledBlack,
            ) {
                RemountDialog(AppGraph.get())
                val snackbarHost = remember { SnackbarHostState() }
                // SnackbarManager's events, one at a time: showSnackbar returns when the snackbar is dismissed or acted on.
                LaunchedEffect(Unit) {
                    // Keyed on Unit, so one collector starts with the composition and
                    // recompositions do not restart it.
                    AppGraph.get<SnackbarManager>().events.collect { event ->
                        val result = snackbarHost.showSnackbar(event.message, event.actionLabel, duration = event.duration)
                        // The action runs in its own coroutine, so collecting and showing the next
                        // event goes on while it works.
                        if (result == SnackbarResult.ActionPerformed) event.onAction?.let { launch { it() } }
                    }
                }
                // Files is entry zero and stays there: popping stops above it, and tab changes and
                // Connect clear only what lies above it.
                val backStack = rememberNavBackStack(ScreenKey.Files)
                val current = backStack.last()
                // Disabled at Files alone, so back there falls through to the activity's default
                // handling.
                BackHandler(enabled = backStack.size > 1) { backStack.removeAt(backStack.size - 1) }
                // A file that Files opens in a built-in viewer (uri, name, audio or video), shown in place of the destination.
                var viewer by remember { mutableStateOf<Triple<Uri, String, Boolean>?>(null) }
                // Composed after the back stack's handler, so while a viewer is open back closes
                // it rather than popping a destination.
                BackHandler(enabled = viewer != null) { viewer = null }
                Box {
                    // A tab change closes any viewer, cuts the stack back to Files and pushes the
                    // tab's key unless it is Files: picking Trash while at [Files, Archive] leaves
                    // [Files, Trash]. currentTab maps the top key back to its route, and a key
                    // that is no tab, such as Archive or Duplicates, shows as files.
                    TvMainScreen(
                        onTabChange = { route ->
                            viewer = null
                            val key = tabKeys.getValue(route)
                            backStack.subList(1, backStack.size).clear()
                            if (key != ScreenKey.Files) backStack.add(key)
                        },
                        currentTab = tabKeys.entries.firstOrNull { it.value == current }?.key ?: "files",
                    ) {
                        // Copied to a local val so that the smart cast holds for the reads below.
                        val open = viewer
                        if (open != null) {
                            // third is true for audio or video; both viewers' close callbacks
                            // clear viewer, which brings back the destination underneath.
                            if (open.third) MediaPlayerScreen(open.first.toString(), open.second) { viewer = null }
                            else TextViewerScreen(open.first, open.second) { viewer = null }
                        } else when (current) {
                            // viewModel keeps one instance per class in the activity's
                            // ViewModelStore, so each factory lambda runs only when no instance of
                            // that class exists yet.
                            ScreenKey.Settings -> SettingsScreen(viewModel { AppGraph.get<SettingsViewModel>() })
                            ScreenKey.Files -> FilesScreen(
                                viewModel { AppGraph.get<FileBrowserViewModel>() },
                                viewModel { AppGraph.get<TasksViewModel>() },
                                onView = { uri, name, media -> viewer = Triple(uri, name, media) },
                                onDuplicates = { backStack.add(ScreenKey.Duplicates(it)) },
                                onOpenArchive = { backStack.add(ScreenKey.Archive(it.toString())) },
                            )
                            // Extracts into the folder that Files shows, the archive's.
                            is ScreenKey.Archive -> {
                                // The same FileBrowserViewModel instance as Files', so refresh
                                // reloads the listing that Files shows again after back.
                                val files = viewModel { AppGraph.get<FileBrowserViewModel>() }
                                ArchiveScreen(Uri.parse(current.uri), files.current.value, viewModel { AppGraph.get<TasksViewModel>() }, files::refresh)
                            }
                            // Deletes go through Files' delete (the trash with enableTrash), then the scan runs again.
                            is ScreenKey.Duplicates -> {
                                val duplicates = viewModel { AppGraph.get<DuplicatesViewModel>() }
                                val files = viewModel { AppGraph.get<FileBrowserViewModel>() }
                                // current.scope is the value that Files passed when it pushed this
                                // key.
                                DuplicatesScreen(duplicates, current.scope) { files.delete(it, duplicates::rescan) }
                            }
                            ScreenKey.Tasks -> TasksScreen(viewModel { AppGraph.get<TasksViewModel>() })
                            // Taken from Koin on each composition of this branch rather than kept
                            // by viewModel.
                            ScreenKey.Trash -> TrashScreen(AppGraph.get())
                            // Connect opens Files, the bottom of the back stack.
                            ScreenKey.Connections -> ConnectionsScreen(viewModel { AppGraph.get<ConnectionsViewModel>() }) {
                                // The same cut as a tab change to Files; viewer needs no clearing
                                // here, since this branch runs only while it is null.
                                backStack.subList(1, backStack.size).clear()
                            }
                        }
                    }
                    // Last child of the Box, so snackbars draw above the screens.
                    SnackbarHost(snackbarHost, Modifier.align(Alignment.BottomCenter))
                }
            }
        }
    }
}
