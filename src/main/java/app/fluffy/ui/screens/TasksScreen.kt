/*
 * Reads the view model's task list as Compose state, so the screen redraws on each change, and
 * builds the scaffold body from it with no top bar.
 */
package app.fluffy.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.fluffy.ui.components.MyScreenScaffold
import app.fluffy.viewmodel.TasksViewModel

/** The Tasks destination: the file tasks, newest first. */
@Composable
fun TasksScreen(vm: TasksViewModel) {
    val tasks by vm.tasks.collectAsState()
    MyScreenScaffold(topBar = null, content = tasksListContent(tasks))
}
