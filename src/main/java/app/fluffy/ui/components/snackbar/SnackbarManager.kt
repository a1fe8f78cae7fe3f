package app.fluffy.ui.components.snackbar

import androidx.compose.material3.SnackbarDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/** A message for the main shell's SnackbarHost; [onAction] runs when its action is taken. */
data class SnackbarEvent(
    val message: String,
    val actionLabel: String? = null,
    val duration: SnackbarDuration = SnackbarDuration.Short,
    val onAction: (() -> Unit)? = null,
)

/** Messages from anywhere in the app, which the main shell shows one at a time in the order they came. */
class SnackbarManager {
    private val channel = Channel<SnackbarEvent>(Channel.UNLIMITED)
    val events: Flow<SnackbarEvent> = channel.receiveAsFlow()

    fun show(message: String) {
        channel.trySend(SnackbarEvent(message))
    }
}
