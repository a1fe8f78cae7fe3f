package app.fluffy.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.work.WorkInfo
import app.fluffy.operations.ArchiveJobManager
import app.fluffy.operations.FileTaskWorker

/**
 * The task list's items, one card each: its title, state, error text and progress (full once
 * succeeded, indeterminate while waiting or before the first report, empty once failed or
 * cancelled). classId 0 is the only list.
 */
internal class TaskListItems(
    private val classId: Int,
    private val tasks: List<WorkInfo>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(tasks, key = { it.id.toString() }) { info ->
            val progress = when (info.state) {
                WorkInfo.State.SUCCEEDED -> 1f
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> 0f
                else -> info.progress.getFloat(FileTaskWorker.PROGRESS, -1f)
            }
            Card(content = taskCardContent(ArchiveJobManager.title(info), info, info.outputData.getString(FileTaskWorker.ERROR), progress))
        }
    }
}
