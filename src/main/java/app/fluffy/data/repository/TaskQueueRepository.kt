package app.fluffy.data.repository

import android.content.Context

class TaskQueueRepository(private val context: Context)
