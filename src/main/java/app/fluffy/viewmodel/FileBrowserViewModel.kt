package app.fluffy.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.text.format.Formatter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fluffy.archive.ArchiveEngine
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.SettingsRepository
import app.fluffy.io.FileSystemAccess
import app.fluffy.io.SafIo
import app.fluffy.io.ShellIo
import app.fluffy.platform.StorageAccessPolicy
import app.fluffy.remote.RemoteEntry
import app.fluffy.remote.RemoteManager
import app.fluffy.ui.components.ItemDetails
import app.fluffy.ui.components.RowModel
import app.fluffy.ui.components.snackbar.SnackbarManager
import app.fluffy.ui.screens.DeviceStorage
import app.fluffy.ui.screens.ZipCreateRequest
import app.fluffy.util.TrashManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileBrowserViewModel(
    private val context: Context,
    private val io: SafIo,
    private val settings: SettingsRepository,
    private val storagePolicy: StorageAccessPolicy,
    private val fileSystem: FileSystemAccess,
    private val remote: RemoteManager,
    private val trash: TrashManager,
    private val snackbar: SnackbarManager,
) : ViewModel() {
    val appSettings: StateFlow<AppSettings> = settings.settingsFlow.stateIn(viewModelScope, SharingStarted.Eagerly, AppSettings())

    private val roots = storagePolicy.storageRoots()

    /** The folder shown, a file or remote URI; the first storage root at start. */
    val current = MutableStateFlow(Uri.fromFile(roots.first()))
    val selection = MutableStateFlow<Set<Uri>>(emptySet())
    /** The selected items' properties while the Details dialog is open, else null. */
    val details = MutableStateFlow<List<ItemDetails>?>(null)
    private val revision = MutableStateFlow(0)

    /** The quick access row's places: the storage roots, then the standard folders that exist in the first. */
    fun places(): List<QuickAccessItem> = roots.mapIndexed { i, root -> QuickAccessItem(if (i == 0) "Internal storage" else root.name, Uri.fromFile(root)) } +
        listOf(Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOCUMENTS)
            .map { File(roots.first(), it) }.filter { it.isDirectory }.map { QuickAccessItem(it.name, Uri.fromFile(it)) }

    init {
        // Connect on the Connections destination hands the connection's start folder over here.
        viewModelScope.launch { remote.openRequest.filterNotNull().collect { open(it); remote.openRequest.value = null } }
    }

    /**
     * The current folder's entries: folders first, then by defaultSort (0 name, 1 date modified,
     * 2 size), reversed by sortReverse; names starting with a dot only with showHidden. A folder
     * that cannot be listed shows nothing. Listed again whenever the Files destination is shown
     * (the trash may have restored into the folder).
     */
    val entries: StateFlow<List<RowModel>> = combine(current, appSettings, revision) { dir, s, _ ->
        val order = when (s.defaultSort) {
            1 -> compareBy<RemoteEntry> { it.modified }
            2 -> compareBy { it.size }
            else -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
        }
        runCatching { io.list(dir) }.getOrDefault(emptyList())
            .filter { s.showHidden || !it.name.startsWith(".") }
            .sortedWith(compareBy<RemoteEntry> { !it.isDir }.then(if (s.sortReverse) order.reversed() else order))
            .map { e ->
                val ext = e.name.substringAfterLast('.', "").lowercase()
                RowModel(
                    uri = io.child(dir, e),
                    name = e.name,
                    subtitle = if (e.isDir) "" else Formatter.formatShortFileSize(context, e.size),
                    isDir = e.isDir,
                    // What the archive engine reads (zip4j); other archives go to the chooser as other files.
                    isArchive = ext == "zip",
                    isApk = ext == "apk",
                )
            }
    }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    fun open(dir: Uri) {
        selection.value = emptySet()
        current.value = dir
    }

    /**
     * The current folder's parent, or null at a server root, the device's root folder, and a storage
     * root unless "Enable root" or "Enable Shizuku" leads up from there into the device's root folder;
     * in a picked tree, the tree's top folder.
     */
    fun parent(dir: Uri = current.value): Uri? {
        if (RemoteManager.isRemote(dir)) return RemoteManager.parent(dir)
        if (dir.scheme == "content") return DocumentsContract.buildDocumentUriUsingTree(dir, DocumentsContract.getTreeDocumentId(dir)).takeIf { it != dir }
        val file = File(dir.path!!)
        if (ShellIo.isShell(dir)) return file.parent?.let { ShellIo.uri(dir.scheme!!, it) }
        if (file !in roots) return file.parentFile?.let(Uri::fromFile)
        val s = appSettings.value
        return if (s.enableRoot) ShellIo.uri(ShellIo.ROOT, "/") else if (s.enableShizuku) ShellIo.uri(ShellIo.SHIZUKU, "/") else null
    }

    /** Total and free bytes of the storage root that holds dir, or null outside the storage roots. */
    fun storage(dir: Uri): DeviceStorage? =
        roots.firstOrNull { dir.scheme == "file" && File(dir.path!!).startsWith(it) }?.let { DeviceStorage(it.totalSpace, it.freeSpace) }

    fun select(uri: Uri, selected: Boolean) {
        selection.value = if (selected) selection.value + uri else selection.value - uri
    }

    fun deleteSelected() {
        val uris = selection.value
        selection.value = emptySet()
        delete(uris)
    }

    /** Local files go into the trash when enableTrash is on; the rest, and remote entries always, are deleted for good; then done runs. */
    fun delete(uris: Collection<Uri>, done: () -> Unit = {}) {
        viewModelScope.launch(Dispatchers.IO) {
            val (local, other) = uris.partition { it.scheme == "file" }
            // An item that fails (a denied shell write, a refusing server) stays where it is; the rest go on.
            if (appSettings.value.enableTrash) runCatching { trash.trash(ArrayList(local.map { File(it.path!!) })) } else local.forEach { runCatching { io.delete(it) } }
            other.forEach { runCatching { io.delete(it) } }
            revision.value++
            done()
        }
    }

    fun showDetails() {
        val uris = selection.value.toList()
        viewModelScope.launch(Dispatchers.IO) { details.value = io.details(uris, appSettings.value.preferContentResolverMime) }
    }

    /** Lists the current folder again. */
    fun refresh() {
        revision.value++
    }

    /** The selection, which is cleared: what a task takes over. */
    fun takeSelection(): List<Uri> = selection.value.toList().also { selection.value = emptySet() }

    fun newFolder(name: String) = change { io.mkdir(io.child(current.value, name.trim())) }

    /** Renames the one selected entry; a name that is taken in its folder is refused, nothing is overwritten. */
    fun renameSelected(name: String) {
        val uri = takeSelection().single()
        change { if (!io.exists(io.child(current.value, name.trim()))) io.rename(uri, name.trim()) }
    }

    private fun change(block: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching(block)
            revision.value++
        }
    }

    /**
     * A ZIP of the selection in the current folder: ".zip" is added to a name without it, a
     * password encrypts with AES, and "Split ZIP archives" splits it into parts of SPLIT_BYTES.
     */
    fun zipRequest(name: String, password: String): ZipCreateRequest = ZipCreateRequest(
        takeSelection(), current.value, name.trim().let { if (it.endsWith(".zip", ignoreCase = true)) it else "$it.zip" },
        password.ifEmpty { null }, if (password.isEmpty()) ArchiveEngine.ZipEncryption.NONE else ArchiveEngine.ZipEncryption.AES,
        null, if (appSettings.value.zipSplitEnabled) SPLIT_BYTES else null, false,
    )

    /** Where the folder picker starts its browsing: the storage roots, then the saved connections' start folders. */
    suspend fun pickerRoots(): List<Pair<String, Uri>> =
        roots.map { it.path to Uri.fromFile(it) } + remote.repository.all().map { it.name to RemoteManager.startUri(it) }

    /** The subfolders of [dir] by name, or none when it cannot be listed. */
    suspend fun folders(dir: Uri): List<Pair<String, Uri>> = withContext(Dispatchers.IO) {
        runCatching { io.list(dir) }.getOrDefault(emptyList()).filter { it.isDir && (appSettings.value.showHidden || !it.name.startsWith(".")) }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }).map { it.name to io.child(dir, it.name) }
    }

    companion object {
        /** Parts that a FAT32 drive takes: just under 4 GiB. */
        const val SPLIT_BYTES = 4L * 1024 * 1024 * 1024 - 1
    }
}
