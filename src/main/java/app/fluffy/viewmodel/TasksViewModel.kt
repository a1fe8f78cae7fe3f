package app.fluffy.viewmodel

import androidx.lifecycle.ViewModel
import androidx.work.WorkManager
import app.fluffy.data.repository.TaskQueueRepository
import app.fluffy.operations.ArchiveJobManager

class TasksViewModel(
    private val workManager: WorkManager,
    private val archiveJobManager: ArchiveJobManager,
    private val queueRepository: TaskQueueRepository,
) : ViewModel()
