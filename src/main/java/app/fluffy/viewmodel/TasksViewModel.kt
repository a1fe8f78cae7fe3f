/*
 * Hands copy, move, zip and extract work to ArchiveJobManager, which returns a WorkManager id for
 * each task. Each id is recorded in the task queue, and the queue's ids drive a WorkInfo query
 * that lists the tasks. flatMapLatest drops the previous query whenever the queue changes, so the
 * list follows additions and removals. The caller's onEnd runs from viewModelScope once the work
 * finishes or WorkManager no longer has it.
 */
package app.fluffy.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import app.fluffy.data.repository.TaskQueueRepository
import app.fluffy.operations.ArchiveJobManager
import app.fluffy.ui.screens.ZipCreateRequest
import java.util.UUID
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** Starts the file tasks and lists them for the Tasks destination. */
class TasksViewModel(
    private val workManager: WorkManager,
    private val archiveJobManager: ArchiveJobManager,
    private val queueRepository: TaskQueueRepository,
) : ViewModel() {
    /** The tasks in the queue that WorkManager still knows, newest first. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val tasks: StateFlow<List<WorkInfo>> = queueRepository.tasks.flatMapLatest { ids ->
        if (ids.isEmpty()) flowOf(emptyList()) else workManager.getWorkInfosFlow(WorkQuery.fromIds(ids.map(UUID::fromString)))
            .map { infos -> infos.sortedByDescending { ids.indexOf(it.id.toString()) } }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Copies or moves [sources] into [target]; [onEnd] runs when the work has ended. */
    fun copy(sources: List<Uri>, target: Uri, move: Boolean, onEnd: () -> Unit) = start(archiveJobManager.copy(sources, target, move), onEnd)

    fun zip(request: ZipCreateRequest, onEnd: () -> Unit) = start(archiveJobManager.zip(request), onEnd)

    fun extract(archive: Uri, target: Uri, name: String, password: String?, entries: List<String>?, onEnd: () -> Unit) =
        start(archiveJobManager.extract(archive, target, name, password, entries), onEnd)

    private fun start(id: UUID, onEnd: () -> Unit) {
        viewModelScope.launch {
            // The id is recorded before the wait, so the task shows in the list while it runs.
            queueRepository.add(id)
            // A null WorkInfo means WorkManager has no info for the id, and that also ends the
            // wait. If the ViewModel is cleared first, the coroutine is cancelled and onEnd never
            // runs.
            workManager.getWorkInfoByIdFlow(id).first { it == null || it.state.isFinished }
            onEnd()
        }
    }
}
