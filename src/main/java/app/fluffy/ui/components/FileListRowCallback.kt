/*
 * Implements a no-argument callback whose behaviour depends on which constructor filled its
 * fields, signalled by kind. Kinds 0 and 1 handle a file row click: they call an explicit onClick,
 * or else route the row's Uri to a directory, selection, archive or file handler. Kind 2 copies
 * flags, callbacks and navigation info into a ComposeNavigationEventHandler, then tells its
 * dispatcher's NavigationEventProcessor to refresh. The fields are typed broadly so both roles can
 * share them, and invoke casts each one back to the type its constructor stored.
 */
package app.fluffy.ui.components

import android.net.Uri
import androidx.navigationevent.NavigationEventProcessor
import androidx.navigationevent.compose.ComposeNavigationEventHandler
import androidx.navigationevent.compose.NavigationEventState

class FileListRowCallback : () -> Unit {
    val kind: Int
    val onClick: (() -> Unit)?
    val target: Any
    val onOpenDirectory: Function<*>
    val selectionMode: Boolean
    val onSelectedChange: Function<*>
    val selected: Boolean
    val onOpenArchive: Function<*>
    val onOpenFile: Any

    // The navigation-handler variant stores its handler, flags, callbacks and state in the same slots.
    constructor(
        handler: ComposeNavigationEventHandler,
        forwardEnabled: Boolean,
        onForwardCancelled: () -> Unit,
        onForwardAction: () -> Unit,
        backEnabled: Boolean,
        onBackCancelled: () -> Unit,
        onBackCompleted: () -> Unit,
        state: NavigationEventState,
    ) {
        // Invoke reads the slots this way: selectionMode is forward-enabled and selected is
        // back-enabled. onClick, onSelectedChange and onOpenArchive hold the forward-cancelled,
        // back-cancelled and back-completed callbacks, and onOpenFile holds the
        // NavigationEventState.
        kind = 2
        target = handler
        selectionMode = forwardEnabled
        onClick = onForwardCancelled
        onOpenDirectory = onForwardAction
        selected = backEnabled
        onSelectedChange = onBackCancelled
        onOpenArchive = onBackCompleted
        onOpenFile = state
    }

    constructor(
        onClick: (() -> Unit)?,
        model: RowModel,
        onOpenDirectory: (Uri) -> Unit,
        selectionMode: Boolean,
        onSelectedChange: (Boolean) -> Unit,
        selected: Boolean,
        onOpenArchive: (Uri) -> Unit,
        onOpenFile: (Uri, String) -> Unit,
        kind: Int,
    ) {
        this.kind = kind
        this.onClick = onClick
        target = model
        this.onOpenDirectory = onOpenDirectory
        this.selectionMode = selectionMode
        this.onSelectedChange = onSelectedChange
        this.selected = selected
        this.onOpenArchive = onOpenArchive
        this.onOpenFile = onOpenFile
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                val model = target as RowModel
                val click = onClick
                // A non-null onClick overrides every other row behaviour.
                if (click != null) {
                    click()
                } else {
                    val uri = model.uri
                    // The checks run in this order, so a directory opens even in selection mode.
                    // An archive in selection mode toggles its selection instead of opening.
                    if (model.isDir) {
                        (onOpenDirectory as (Uri) -> Unit)(uri)
                    } else if (selectionMode) {
                        (onSelectedChange as (Boolean) -> Unit)(!selected)
                    } else if (model.isArchive) {
                        (onOpenArchive as (Uri) -> Unit)(uri)
                    } else {
                        (onOpenFile as (Uri, String) -> Unit)(uri, model.name)
                    }
                }
            }
            else -> {
                val handler = target as ComposeNavigationEventHandler
                val state = onOpenFile as NavigationEventState
                // Enabled handlers are refreshed only when the forward state actually changes.
                if (handler.isForwardEnabled != selectionMode) {
                    handler.isForwardEnabled = selectionMode
                    // When the handler has no dispatcher, only the flag changes and no refresh
                    // runs.
                    val dispatcher = handler.dispatcher
                    if (dispatcher != null) {
                        (dispatcher.readyAsyncCalls as NavigationEventProcessor).refreshEnabledHandlers()
                    }
                }
                // The callbacks and the back flag are overwritten on every call, while the forward
                // flag is written only when it differs.
                handler.currentOnForwardCancelled = onClick as () -> Unit
                handler.isBackEnabled = selected
                handler.currentOnBackCancelled = onSelectedChange as () -> Unit
                handler.currentOnBackCompleted = onOpenArchive as () -> Unit
                val currentInfo = state.currentInfo
                val backInfo = state.backInfo
                val forwardInfo = state.forwardInfo
                // The info is copied from the state on every call, then pushed to the processor
                // with updateEnabledHandlerInfo if a dispatcher exists.
                handler.currentInfo = currentInfo
                handler.backInfo = backInfo
                handler.forwardInfo = forwardInfo
                val dispatcher = handler.dispatcher
                if (dispatcher != null) {
                    (dispatcher.readyAsyncCalls as NavigationEventProcessor).updateEnabledHandlerInfo(handler)
                }
            }
        }
    }
}
