package app.fluffy.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.io.FileSystemAccess
import app.fluffy.io.SafIo
import app.fluffy.platform.StorageAccessPolicy
import app.fluffy.remote.RemoteManager
import app.fluffy.ui.components.snackbar.SnackbarManager
import app.fluffy.util.TrashManager

class FileBrowserViewModel(
    private val context: Context,
    private val io: SafIo,
    private val settings: SettingsRepository,
    private val storagePolicy: StorageAccessPolicy,
    private val fileSystem: FileSystemAccess,
    private val remote: RemoteManager,
    private val trash: TrashManager,
    private val snackbar: SnackbarManager,
) : ViewModel()
