package app.fluffy.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.work.WorkInfo

// Placeholder that lets TasksScreenContent.kt (itemDetailsContent) compile; the Tasks job brings the list's items.
internal fun TaskListItems(classId: Int, tasks: List<WorkInfo>): LazyListScope.() -> Unit = {}
