package app.fluffy.shell

import android.util.Log
import app.fluffy.data.repository.SettingsRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Decides whether a remount may go ahead. Once the prompt has been marked as
 * done every request is granted; otherwise the question is published on
 * [request] for the UI to answer.
 *
 * One gate for the whole device: a second approval waits behind the one
 * that is in flight instead of racing it.
 */
class RemountApprover(
    val settings: SettingsRepository,
) {

    data class Approval(val granted: Boolean, val remember: Boolean)

    private val mutex = Mutex()

    /** Whether anything approval-shaped is on screen to receive [request]'s question. */
    val uiActive = AtomicBoolean(false)

    private val _request = MutableStateFlow<Request?>(null)
    val request: StateFlow<Request?> = _request

    /**
     * Grants at once when the prompt was already done, denies when no UI is
     * active, and otherwise waits up to a minute for the UI's answer.
     */
    suspend fun approve(mount: String): Approval = mutex.withLock {
        // Remember is false because the choice is already stored.
        if (settings.settingsFlow.first().remountPromptDone) return Approval(granted = true, remember = false)
        // Without a UI, nobody can answer, so deny at once instead of waiting out the timeout.
        if (!uiActive.get()) return Approval(granted = false, remember = false)

        val pending = Request(mount, CompletableDeferred())
        _request.value = pending
        // A timeout yields false, so an unanswered prompt counts as a denial after 60 s.
        val granted = withTimeoutOrNull(60_000L) { pending.result.await() } ?: false
        // Read after the answer completes, so the UI must set remember before completing result.
        val remember = pending.remember
        // Clears only the request this call published.
        if (_request.value === pending) _request.value = null
        // Remember is dropped unless granted, so a denial or timeout is never stored as the
        // choice.
        return Approval(granted, remember && granted)
    }

    /** Marks the prompt as done from now on; a failure is only logged. */
    suspend fun remember() {
        runCatching { settings.updateSettings { it.copy(remountPromptDone = true) } }
            .onFailure { Log.w(TAG, "Could not remember choice", it) }
    }

    data class Request(val mount: String, val result: CompletableDeferred<Boolean>) {
        /** Whether the answer should be remembered; read by approve() once [result] is done. */
        var remember = false
    }

    companion object {
        private const val TAG = "RemountApprover"
    }
}
