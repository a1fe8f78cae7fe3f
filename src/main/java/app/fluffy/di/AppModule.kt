/*
 * Builds the Koin dependency graph for the app. Each `single` creates one shared instance lazily,
 * on its first request, and each `factory` creates a new view model every time one is requested.
 * Every `get()` is resolved by the type of the constructor parameter it fills. Calls reach the
 * shell through the chain RootAccess/ShizukuAccess → RootBackend/ShizukuBackend → ShellIo → SafIo,
 * and SafIo in turn feeds the archive engine, the search engine and the view models.
 */
package app.fluffy.di

import androidx.work.WorkManager

import app.fluffy.archive.ArchiveEngine
import app.fluffy.archive.DefaultArchiveEngine
import app.fluffy.cache.CacheManager
import app.fluffy.data.repository.BookmarksRepository
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.data.repository.TaskQueueRepository
import app.fluffy.data.repository.settingsResources
import app.fluffy.io.FileSystemAccess
import app.fluffy.io.SafIo
import app.fluffy.io.ShellIo
import app.fluffy.operations.ArchiveJobManager
import app.fluffy.platform.StorageAccessPolicy
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteManager
import app.fluffy.search.FileSearchEngine
import app.fluffy.shell.RemountApprover
import app.fluffy.shell.RootAccess
import app.fluffy.shell.RootBackend
import app.fluffy.shell.ShizukuAccess
import app.fluffy.shell.ShizukuBackend
import app.fluffy.ui.components.snackbar.SnackbarManager
import app.fluffy.util.TrashManager
import app.fluffy.viewmodel.ConnectionsViewModel
import app.fluffy.viewmodel.DuplicatesViewModel
import app.fluffy.viewmodel.FileBrowserViewModel
import app.fluffy.viewmodel.SearchViewModel
import app.fluffy.viewmodel.SettingsViewModel
import app.fluffy.viewmodel.TasksViewModel

import io.github.talrenix.settings.core.resources.AndroidStringResourceProvider
import io.github.talrenix.settings.core.resources.StringResourceProvider

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * This module can only build its definitions once Koin has been started with an Android context,
 * because many of them call `androidContext()`.
 */
val appModule = module {
    // Keys without a mapped string resource resolve to 0
    single<StringResourceProvider> { AndroidStringResourceProvider(androidContext()) { key -> settingsResources[key] ?: 0 } }
    single { StorageAccessPolicy(androidContext()) }
    single { SettingsRepository(androidContext()) }
    single { BookmarksRepository(androidContext()) }
    single { TaskQueueRepository(androidContext()) }

    single { RootAccess() }
    single { ShizukuAccess() }
    single {
        RemountApprover(settings = get())
    }
    single { RootBackend(shell = get(), remountApprover = get()) }
    single { ShizukuBackend(shizuku = get()) }
    single { ShellIo(rootBackend = get(), shizukuBackend = get()) }
    single { FileSystemAccess(androidContext(), storagePolicy = get()) }
    single { RemoteConnectionRepository(androidContext()) }
    single { RemoteManager(repository = get(), filesDir = androidContext().filesDir) }
    // CacheManager is declared further down, but this still works because instances are created
    // only when first requested, after the whole module is loaded.
    single { SafIo(androidContext(), fileSystem = get(), shellIo = get(), cacheManager = get(), remoteManager = get()) }
    // The engine is registered under the ArchiveEngine interface, so consumers must ask for that
    // type to receive the DefaultArchiveEngine.
    single<ArchiveEngine> { DefaultArchiveEngine(context = androidContext(), safIo = get()) }
    // ArchiveJobManager and TasksViewModel receive this same WorkManager instance.
    single { WorkManager.getInstance(androidContext()) }
    single { ArchiveJobManager(workManager = get()) }
    single { SnackbarManager() }
    single { FileSearchEngine(safIo = get()) }
    // The storage roots are asked again for every file the trash manager trashes
    single { TrashManager { get<StorageAccessPolicy>().storageRoots() } }
    single { CacheManager(context = androidContext()) }

    // The seven positional `get()` calls are matched to the constructor by parameter type, so
    // reordering parameters of the same type silently swaps their arguments.
    factory { FileBrowserViewModel(androidContext(), get(), get(), get(), get(), get(), get(), get()) }
    factory { SearchViewModel(searchEngine = get(), settings = get()) }
    factory { DuplicatesViewModel(io = get()) }
    factory { ConnectionsViewModel(repository = get(), remote = get()) }
    factory { TasksViewModel(workManager = get(), archiveJobManager = get(), queueRepository = get()) }
    factory { SettingsViewModel(settingsRepository = get(), cacheManager = get()) }
}
