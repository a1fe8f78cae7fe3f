package app.fluffy.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.fluffy.io.SafIo
import app.fluffy.util.DuplicateScanner

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DuplicatesViewModel(private val io: SafIo) : ViewModel() {

    private val _state = MutableStateFlow(DuplicatesState())
    val state: StateFlow<DuplicatesState> = _state.asStateFlow()

    private var job: Job? = null

    fun scan(rootUri: Uri) {
        // Cancels any running scan so an older result cannot overwrite a newer one.
        job?.cancel()
        _state.update { it.copy(isScanning = true, result = null, selected = emptySet(), scope = rootUri) }
        job = viewModelScope.launch {
            // The progress callback is ignored.
            val r = DuplicateScanner.scan(io, rootUri) { _, _ -> }
            _state.update { it.copy(isScanning = false, result = r) }
        }
    }

    fun rescan() {
        // Does nothing when no scope is set.
        _state.value.scope?.let { scan(it) }
    }

    fun toggle(uri: Uri) {
        _state.update { it.copy(selected = if (uri in it.selected) it.selected - uri else it.selected + uri) }
    }

    /**
     * Selects every file of the group but one. The one kept has the shortest path (then the first in
     * order): copies usually carry longer names ("a (1).jpg", "Copy of a") or sit deeper, in backup folders.
     */
    fun keepBest(group: DuplicateScanner.DuplicateGroup) {
        val keep = group.files.minWith(compareBy({ it.toString().length }, { it.toString() }))
        _state.update { it.copy(selected = it.selected - keep + group.files.filter { f -> f != keep }) }
    }

}
