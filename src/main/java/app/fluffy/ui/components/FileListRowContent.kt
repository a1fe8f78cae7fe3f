/*
 * Draws one file or folder entry either as a square grid tile or as a horizontal list row, and
 * hands it to Compose as a composable function object. Each constructor stores the same inputs and
 * sets kind, and content picks TileContent or RowContent from that value. Both layouts share the
 * same click handling, the same subtitleText logic and the same three focus targets (main area,
 * archive button, checkbox), which are linked to each other through focusProperties. The selection
 * state and item count come from the caller and are only read here. Changes are reported back
 * through the callbacks.
 */
package app.fluffy.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.fluffy.R

/**
 * Content of a file entry, either as a grid tile or as a list row depending on the constructor used.
 */
class FileListRowContent : Function2<Composer, Int, Unit> {
    /**
     * Layout selector, fixed at construction: 0 picks the grid tile and any other value picks the
     * list row.
     */
    private val kind: Int
    /**
     * Attached to the main clickable area in both layouts, and used as a focus target by the
     * checkbox and archive button.
     */
    private val focusRequester: FocusRequester
    private val model: RowModel
    private val clickAction: () -> Unit
    /**
     * When null, no archive button is composed, even for archive models.
     */
    private val archiveAction: (() -> Unit)?
    private val onOpenDir: (RowModel) -> Unit
    private val selectionMode: Boolean
    private val onToggleSelection: (Boolean) -> Unit
    private val selected: Boolean
    private val onSelect: (RowModel) -> Unit
    private val onOpenFile: (RowModel, Boolean) -> Unit
    /**
     * Both requesters must stay attached only to the nodes that use them. Another element's focus
     * link that points at a requester with no attached node has nothing to move to.
     */
    private val archiveFocusRequester: FocusRequester
    private val checkboxFocusRequester: FocusRequester
    /**
     * Only affects folders. When false, their subtitle is the plain folder label and itemCount is
     * never read.
     */
    private val showItemCount: Boolean
    private val thumbnailsEnabled: Boolean
    /**
     * Read with value during composition, so a later count makes the subtitle recompose. A null
     * value means the count is not known yet.
     */
    private val itemCount: State<Int?>

    /**
     * Chosen when the content is composed, not at construction, but kind never changes, so one
     * instance always shows the same layout.
     */
    private val content: @Composable () -> Unit = {
        when (kind) {
            0 -> TileContent()
            else -> RowContent()
        }
    }

    /** Grid tile. */
    constructor(
        focusRequester: FocusRequester,
        model: RowModel,
        archiveAction: (() -> Unit)?,
        clickAction: () -> Unit,
        onOpenDir: (RowModel) -> Unit,
        selectionMode: Boolean,
        onToggleSelection: (Boolean) -> Unit,
        selected: Boolean,
        onSelect: (RowModel) -> Unit,
        onOpenFile: (RowModel, Boolean) -> Unit,
        archiveFocusRequester: FocusRequester,
        checkboxFocusRequester: FocusRequester,
        showItemCount: Boolean,
        thumbnailsEnabled: Boolean,
        itemCount: State<Int?>
    ) {
        // The two constructors differ in type at their second and third parameters, so overloads
        // resolve. The Boolean pair thumbnailsEnabled and showItemCount is swapped between them,
        // though, and a positional call that swaps them still compiles.
        this.kind = 0
        this.focusRequester = focusRequester
        this.model = model
        this.archiveAction = archiveAction
        this.clickAction = clickAction
        this.onOpenDir = onOpenDir
        this.selectionMode = selectionMode
        this.onToggleSelection = onToggleSelection
        this.selected = selected
        this.onSelect = onSelect
        this.onOpenFile = onOpenFile
        this.archiveFocusRequester = archiveFocusRequester
        this.checkboxFocusRequester = checkboxFocusRequester
        this.showItemCount = showItemCount
        this.thumbnailsEnabled = thumbnailsEnabled
        this.itemCount = itemCount
    }

    /** List row. */
    constructor(
        focusRequester: FocusRequester,
        clickAction: () -> Unit,
        model: RowModel,
        onOpenDir: (RowModel) -> Unit,
        selectionMode: Boolean,
        onToggleSelection: (Boolean) -> Unit,
        selected: Boolean,
        onSelect: (RowModel) -> Unit,
        onOpenFile: (RowModel, Boolean) -> Unit,
        archiveAction: (() -> Unit)?,
        archiveFocusRequester: FocusRequester,
        checkboxFocusRequester: FocusRequester,
        thumbnailsEnabled: Boolean,
        showItemCount: Boolean,
        itemCount: State<Int?>
    ) {
        // Any nonzero kind selects RowContent. This constructor uses 1.
        this.kind = 1
        this.focusRequester = focusRequester
        this.clickAction = clickAction
        this.model = model
        this.onOpenDir = onOpenDir
        this.selectionMode = selectionMode
        this.onToggleSelection = onToggleSelection
        this.selected = selected
        this.onSelect = onSelect
        this.onOpenFile = onOpenFile
        this.archiveAction = archiveAction
        this.archiveFocusRequester = archiveFocusRequester
        this.checkboxFocusRequester = checkboxFocusRequester
        this.thumbnailsEnabled = thumbnailsEnabled
        this.showItemCount = showItemCount
        this.itemCount = itemCount
    }

    // Composable lambdas are compiled to (Composer, Int) -> Unit.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }

    /**
     * Folders show either a fixed label or a pluralized item count. Files show model.subtitle
     * unchanged. For example, a folder with showCount true and a count of 3 passes 3 both as the
     * plural quantity and as the format argument.
     */
    @Composable
    private fun subtitleText(showCount: Boolean): String =
        if (model.isDir) {
            if (!showCount) {
                stringResource(R.string.folder)
            } else {
                val value = itemCount.value
                // Shows an ellipsis while the count is still loading, so the subtitle never shows
                // a wrong number.
                if (value == null) "\u2026" else pluralStringResource(R.plurals.item_count, value, value)
            }
        } else {
            model.subtitle
        }

    /**
     * The whole tile is a single focusable, clickable column. The checkbox and the optional
     * archive button are overlaid on the corners of the square preview box.
     */
    @Composable
    private fun TileContent() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .focusable()
                .focusProperties(RowFocusProperties(model, archiveAction, archiveFocusRequester, checkboxFocusRequester, 0))
                .semantics { role = Role.Button }
                .clickable(onClick = {
                    if (selectionMode) {
                        // In selection mode a click only flips selection. No open or select
                        // callbacks run.
                        onToggleSelection(!selected)
                    } else {
                        // Outside selection mode the order is clickAction, then onSelect, then the
                        // open callback, so anything clickAction or onSelect records happens
                        // before navigation.
                        clickAction()
                        onSelect(model)
                        // Files are opened with false as the second argument. This is the only
                        // value this file ever passes.
                        if (model.isDir) onOpenDir(model) else onOpenFile(model, false)
                    }
                })
                .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // aspectRatio(1f) makes the preview square at the tile's full width. The clip keeps a
            // thumbnail inside the rounded corners.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)),
                contentAlignment = Alignment.Center
            ) {
                // A thumbnail fills the box only when thumbnails are enabled and canShowThumbnail
                // accepts the model. Otherwise the icon is drawn at 48dp in the center.
                FileTypeIcon(
                    model,
                    if (thumbnailsEnabled && canShowThumbnail(model)) Modifier.fillMaxSize() else Modifier.size(48.dp),
                    thumbnailsEnabled,
                    320
                )
                // Drawn after the icon so it sits on top of it at the top-end corner.
                Checkbox(
                    checked = selected,
                    onCheckedChange = { onToggleSelection(it) },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(2.dp)
                        .focusRequester(checkboxFocusRequester)
                        .focusable()
                        .focusProperties {
                            // Moving left from the checkbox returns focus to the tile body.
                            left = focusRequester
                            // This condition must match the one that composes the archive button
                            // below. If it does not, down would target a requester with no
                            // attached node.
                            down = if (model.isArchive && archiveAction != null) archiveFocusRequester else FocusRequester.Default
                        }
                )
                // The archive button appears only for archive models that have an action.
                if (model.isArchive && archiveAction != null) {
                    IconButton(
                        onClick = archiveAction,
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(2.dp)
                            .focusRequester(archiveFocusRequester)
                            .focusable()
                            .focusProperties(SingleFocusLink(checkboxFocusRequester, 0))
                    ) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                }
            }
            // Names wrap to at most two lines in a tile. Longer names end with an ellipsis.
            Text(
                model.name,
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium
            )
            // The subtitle is kept to one line under the name.
            Text(
                subtitleText(showItemCount),
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * In the list layout the main area, archive button and checkbox are sibling focus targets in
     * one row.
     */
    @Composable
    private fun RowContent() {
        // focusGroup with canFocus = false keeps the outer row from being a focus stop itself.
        // Focus lands only on its children and moves among them as a group.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .focusGroup()
                .focusProperties { canFocus = false }
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the main area all width left over after the archive button and
            // checkbox are measured. This keeps those controls at the end.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .focusRequester(focusRequester)
                    .focusable()
                    .semantics { role = Role.Button }
                    .clickable(onClick = {
                        if (selectionMode) {
                            onToggleSelection(!selected)
                        } else {
                            clickAction()
                            onSelect(model)
                            if (model.isDir) onOpenDir(model) else onOpenFile(model, false)
                        }
                    })
                    .focusProperties(RowFocusProperties(model, archiveAction, archiveFocusRequester, checkboxFocusRequester, 0)),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The list icon is fixed at 40dp whether or not thumbnails are enabled.
                FileTypeIcon(model, Modifier.size(40.dp), thumbnailsEnabled, 96)
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        model.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    Text(
                        subtitleText(showItemCount),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // Same rule as the tile: the button is composed only for archives with a non-null
            // action. It sits between the main area and the checkbox, and its horizontal links
            // point to both of them.
            if (model.isArchive && archiveAction != null) {
                IconButton(
                    onClick = archiveAction,
                    modifier = Modifier
                        .focusRequester(archiveFocusRequester)
                        .focusable()
                        .focusProperties(HorizontalFocusLinks(focusRequester, checkboxFocusRequester, 0))
                ) {
                    Icon(Icons.Filled.MoreVert, contentDescription = null)
                }
            }
            // Unlike the tile, its focus links receive focusRequester where the main area receives
            // checkboxFocusRequester, plus a different last argument.
            Checkbox(
                checked = selected,
                onCheckedChange = { onToggleSelection(it) },
                modifier = Modifier
                    .focusRequester(checkboxFocusRequester)
                    .focusable()
                    .semantics { role = Role.Checkbox }
                    .focusProperties(RowFocusProperties(model, archiveAction, archiveFocusRequester, focusRequester, 1))
            )
        }
    }
}
