/*
 * Dispatches each emitted value to one of thirteen behaviours chosen by the integer kind, reusing
 * one collector class for unrelated flow collections. The two untyped fields carry whatever each
 * kind needs, such as a latch, a list of live interactions, an animatable, a repository, a
 * predicate, a scope or a downstream collector, and each branch casts them to its own types. Some
 * branches only update state, some decode preferences and emit a model downstream, and some stop
 * collection by throwing AbortFlowException. The caller must pair each kind with fields of the
 * types its branch casts to, or emit fails with a ClassCastException.
 */
package kotlinx.coroutines.flow

import android.util.Base64
import androidx.collection.MutableObjectList
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.text.LinkStateInteractionSourceObserver
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import androidx.datastore.preferences.core.Preferences
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec
import app.fluffy.data.repository.Bookmark
import app.fluffy.data.repository.BookmarksRepository
import app.fluffy.data.repository.TaskQueueRepository
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteProtocol
import app.fluffy.ui.components.snackbar.SnackbarEvent
import io.github.talrenix.settings.core.SettingsRepository
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

class StartedLazilyCommandCollector(
    private val kind: Int,
    private val started: Any?,
    private val unsafeFlow: Any?,
) : FlowCollector<Any?> {

    /**
     * Secondary form that takes the collector first; it becomes unsafeFlow, so callers passing a
     * downstream collector land it where the forwarding branches read it.
     */
    constructor(collector: FlowCollector<*>, started: Any?, kind: Int) : this(kind, started, collector)

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Emits START only once: the BooleanRef latches on the first positive count, so counts
            // 0, 1, 2, 0, 1 yield a single START at the first 1, and zero never emits anything.
            0 -> {
                val i = (value as Number).toInt()
                if (i > 0) {
                    val ref = started as kotlin.jvm.internal.Ref.BooleanRef
                    if (!ref.element) {
                        ref.element = true
                        (unsafeFlow as FlowCollector<Any?>).emit(SharingCommand.START)
                    }
                }
            }
            1 -> {
                val interaction = value as Interaction
                val list = started as ArrayList<Interaction>
                // Tracks focuses that have not been released; an Unfocus removes its paired Focus,
                // and an Unfocus whose Focus is absent leaves the list unchanged.
                if (interaction is FocusInteraction.Focus) {
                    list.add(interaction)
                } else if (interaction is FocusInteraction.Unfocus) {
                    list.remove(interaction.focus)
                }
                // The state stays true while at least one Focus is still held.
                val enabled = list.isNotEmpty()
                val state = unsafeFlow as MutableState<Boolean>
                state.value = enabled
            }
            2 -> {
                val interaction = value as Interaction
                val interactionState = unsafeFlow as LinkStateInteractionSourceObserver
                val interactions = started as MutableObjectList<Interaction>
                // Each end event removes the start event it carries, so interactions holds only
                // those still active.
                when (interaction) {
                    is HoverInteraction.Enter,
                    is FocusInteraction.Focus,
                    is PressInteraction.Press,
                    -> interactions.add(interaction)

                    is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                    is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                    is PressInteraction.Release -> interactions.remove(interaction.press)
                    is PressInteraction.Cancel -> interactions.remove(interaction.press)
                }
                // Bit flags: 1 = focused, 2 = hovered, 4 = pressed
                var current = 0
                // Rebuilt from scratch on every event, so a stale bit cannot survive; a held Focus
                // and Press give 1 or 4 = 5.
                interactions.forEach { i ->
                    when (i) {
                        is HoverInteraction.Enter -> current = current or 2
                        is FocusInteraction.Focus -> current = current or 1
                        is PressInteraction.Press -> current = current or 4
                    }
                }
                interactionState.interactionState.intValue = current
            }
            3 -> {
                val offset = value as Offset
                val animatable = started as Animatable<Offset, *>
                val target = animatable.value
                // Animates only when both offsets are specified and the vertical position changes:
                // (0,10) to (0,20) animates, while (5,10) to (7,10) snaps.
                if (target.isSpecified && offset.isSpecified && target.y != offset.y) {
                    (unsafeFlow as CoroutineScope).launch(block = {
                        animatable.animateTo(offset)
                    })
                } else {
                    // snapTo suspends here, inside emit, before the next offset is taken.
                    animatable.snapTo(offset)
                }
            }
            // Forwards each constraints state to the listener together with the WorkSpec held in
            // unsafeFlow.
            4 -> {
                val constraintsState = value as ConstraintsState
                (started as OnConstraintsStateChangedListener)
                    .onConstraintsStateChanged(unsafeFlow as WorkSpec, constraintsState)
            }
            5 -> {
                val repo = started as BookmarksRepository
                val flowCollector = unsafeFlow as FlowCollector<Any?>
                val list = run {
                    // A missing key gives an empty list, and JSON that fails to decode also falls
                    // back to an empty list instead of failing the flow.
                    val raw = (value as Preferences)[BookmarksRepository.BOOKMARKS_KEY]
                    if (raw == null) {
                        emptyList<Bookmark>()
                    } else {
                        runCatching {
                            repo.json.decodeFromString(ListSerializer(Bookmark.serializer()), raw)
                        }.getOrDefault(emptyList())
                    }
                }
                flowCollector.emit(list)
            }
            6 -> {
                val flowCollector = unsafeFlow as FlowCollector<Any?>
                val prefs = value as Preferences
                val repo = started as TaskQueueRepository
                // A null result from decodePreserving is emitted as an empty list, so downstream
                // never sees null.
                val list = repo.decodePreserving(prefs[repo.tasksKey])
                flowCollector.emit(list ?: emptyList())
            }
            7 -> {
                val repo = started as RemoteConnectionRepository
                val flowCollector = unsafeFlow as FlowCollector<Any?>
                // decode throws on malformed data; the flow reads that as no connections.
                val list = runCatching { repo.decode((value as Preferences)[RemoteConnectionRepository.KEY]) }.getOrDefault(emptyList())
                flowCollector.emit(list.map { item ->
                    val cipher = repo.cipher
                    RemoteConnection(
                        id = item.id,
                        name = item.name,
                        protocol = runCatching {
                            // An unknown protocol name falls back to SFTP instead of throwing.
                            RemoteProtocol.valueOf(item.protocol)
                        }.getOrDefault(RemoteProtocol.SFTP),
                        host = item.host,
                        port = item.port,
                        username = item.username,
                        startPath = item.startPath.ifBlank { "/" }.let { path ->
                            if (path.startsWith("/")) path else "/$path"
                        },
                        https = item.https,
                        password = run {
                            val encrypted = item.password
                            // An empty stored password stays empty without any decryption.
                            if (encrypted.isEmpty()) return@run ""
                            val raw = Base64.decode(encrypted, Base64.NO_WRAP)
                            // 12-byte IV, then ciphertext with a 16-byte GCM tag
                            if (raw.size <= 12 + 16) return@run ""
                            val decrypted = runCatching<String> {
                                val cipherInstance = Cipher.getInstance("AES/GCM/NoPadding")
                                cipherInstance.init(
                                    Cipher.DECRYPT_MODE,
                                    cipher.key(),
                                    GCMParameterSpec(128, raw, 0, 12),
                                )
                                String(cipherInstance.doFinal(raw, 12, raw.size - 12), Charsets.UTF_8)
                            }
                            // A wrong key or a failed tag check yields an empty password.
                            decrypted.getOrDefault("")
                        },
                        privateKeyPath = item.privateKeyPath,
                        share = item.share,
                        domain = item.domain,
                    )
                })
            }
            8 -> {
                val event = value as SnackbarEvent
                val hostState = started as SnackbarHostState
                // showSnackbar suspends until the snackbar is dismissed or acted on, so events are
                // shown one at a time through this emit.
                val result = hostState.showSnackbar(
                    message = event.message,
                    actionLabel = event.actionLabel,
                    duration = event.duration,
                )
                if (result == SnackbarResult.ActionPerformed && event.onAction != null) {
                    (unsafeFlow as CoroutineScope).launch {
                        event.onAction?.invoke()
                    }
                }
            }
            // Each preferences snapshot is turned into a settings model and passed on.
            9 -> {
                val flowCollector = unsafeFlow as FlowCollector<Any?>
                val prefs = value as Preferences
                flowCollector.emit(
                    (started as SettingsRepository).buildModel(prefs),
                )
            }
            10 -> {
                // Forwards values while the predicate holds; the first value that fails stops
                // collection, and that value is not emitted.
                if (!(started as suspend (Any?) -> Boolean)(value)) {
                    throw AbortFlowException(this)
                }
                (unsafeFlow as FlowCollector<Any?>).emit(value)
            }
            11 -> {
                // Values that fail the predicate are dropped; the first match is stored in the
                // ObjectRef for the caller, and collection then stops.
                if ((started as suspend (Any?) -> Boolean)(value)) {
                    val ref = unsafeFlow as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                    ref.element = value
                    throw AbortFlowException(this)
                }
            }
            else -> {
                // Runs the action on each value first and only then forwards the same value, so
                // downstream sees it after the action completes.
                val flowCollector = unsafeFlow as FlowCollector<Any?>
                (started as suspend (Any?) -> Unit)(value)
                flowCollector.emit(value)
            }
        }
    }
}
