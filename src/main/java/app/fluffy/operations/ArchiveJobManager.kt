package app.fluffy.operations

import androidx.work.WorkManager

class ArchiveJobManager(private val workManager: WorkManager)
