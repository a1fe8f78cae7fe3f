/*
 * Builds composable content lambdas for two views: a lazy list of WorkInfo tasks placed inside the
 * scaffold's insets, and a properties panel for items. With exactly one item, the panel lists its
 * properties, skipping any that are unknown, then adds a labelled metadata section. With any other
 * count, it shows folder and file counts, a total size and up to twenty names. Both functions
 * return lambdas instead of drawing, so the caller decides where the content goes and when it
 * recomposes.
 */
package app.fluffy.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo
import app.fluffy.R
import app.fluffy.ui.components.ItemDetails
import app.fluffy.ui.components.PropertyRow
import app.fluffy.util.UiFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Scaffold body: the task list, padded by the scaffold insets.
internal fun tasksListContent(
  tasks: List<WorkInfo>,
): @Composable (PaddingValues) -> Unit = { padding ->
  LazyColumn(
    modifier = Modifier.fillMaxSize().padding(padding),
    contentPadding = PaddingValues(12.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    content = remember(tasks) { TaskListItems(0, tasks) },
  )
}

// Properties of a single item in full, or a summary when several items are selected.
internal fun itemDetailsContent(
  items: List<ItemDetails>,
): @Composable ColumnScope.() -> Unit = {
    if (items.size == 1) {
      val details = items.first()
      val p = details.props
      PropertyRow(stringResource(R.string.name), p.name)
      PropertyRow(stringResource(R.string.type), if (p.isDir) stringResource(R.string.folder) else stringResource(R.string.file))
      val size = p.sizeBytes
      // Optional properties are null when unknown, and then their row is left out instead of shown
      // blank.
      if (size != null) {
        PropertyRow(stringResource(R.string.size), UiFormat.formatSize(size))
      }
      val childCount = p.childCount
      if (childCount != null) {
        PropertyRow(stringResource(R.string.items), childCount.toString())
      }
      val mime = p.mimeType
      if (mime != null) {
        PropertyRow(stringResource(R.string.mime_type), mime)
      }
      val modified = p.lastModified
      if (modified != null) {
        // A new formatter is built on each composition with the device locale, and Date reads
        // modified as epoch milliseconds.
        val fmt = SimpleDateFormat("MMM dd, yyyy HH:mm", Locale.getDefault())
        PropertyRow(stringResource(R.string.modified), fmt.format(Date(modified)))
      }
      PropertyRow(stringResource(R.string.path), p.path)
      val canRead = p.canRead
      if (canRead != null) {
        // The readable and writable rows show localized yes or no only when the value is known.
        PropertyRow(stringResource(R.string.readable), if (canRead) stringResource(R.string.yes) else stringResource(R.string.no))
      }
      val canWrite = p.canWrite
      if (canWrite != null) {
        PropertyRow(stringResource(R.string.writable), if (canWrite) stringResource(R.string.yes) else stringResource(R.string.no))
      }
      val ex = details.extra
      // The divider and metadata rows appear only when extra holds at least one entry.
      if (ex.isNotEmpty()) {
        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), color = MaterialTheme.colorScheme.outlineVariant)
        ex.forEach { row ->
          // Metadata keys map to labels by their declaration order.
          val labelRes = when (row.key.ordinal) {
            0 -> R.string.meta_dimensions
            1 -> R.string.meta_camera_make
            2 -> R.string.meta_camera_model
            3 -> R.string.meta_exposure
            4 -> R.string.meta_fnumber
            5 -> R.string.meta_iso
            6 -> R.string.meta_focal_length
            7 -> R.string.meta_date_taken
            8 -> R.string.meta_gps
            9 -> R.string.meta_duration
            10 -> R.string.meta_bitrate
            11 -> R.string.meta_resolution
            12 -> R.string.meta_frame_rate
            13 -> R.string.meta_artist
            14 -> R.string.meta_title
            15 -> R.string.meta_album
            16 -> R.string.meta_genre
            17 -> R.string.meta_year
            18 -> R.string.meta_app_label
            19 -> R.string.meta_app_version
            20 -> R.string.meta_entries
            21 -> R.string.meta_size_uncompressed
            22 -> R.string.meta_permissions
            23 -> R.string.meta_owner
            24 -> R.string.meta_group
            else -> throw NoWhenBranchMatchedException()
          }
          // Any ordinal above 24 throws, so a new metadata key needs its own label branch before
          // it can be shown.
          PropertyRow(stringResource(labelRes), row.value)
        }
      }
    } else {
      // An empty list also lands here and shows zero folders, zero files and no names.
      val props = items.map { it.props }
      val folders = props.count { it.isDir }
      // Anything that is not a directory counts as a file, so 5 items with 2 folders give 3 files.
      val files = props.size - folders
      // Items with unknown size are left out, and each size is converted to Long before summing.
      val total = props.mapNotNull { it.sizeBytes }.sumOf { it.toLong() }
      Text(stringResource(R.string.folders_count, folders), style = MaterialTheme.typography.bodyMedium)
      Text(stringResource(R.string.files_count, files), style = MaterialTheme.typography.bodyMedium)
      // The total row is hidden when the sum is zero, for example when every size is unknown.
      if (total > 0) {
        Text(stringResource(R.string.total_size, UiFormat.formatSize(total)), style = MaterialTheme.typography.bodyMedium)
      }
      Spacer(Modifier.height(8.dp))
      // At most 20 names are listed, each cut to one line with an ellipsis.
      props.take(20).forEach { p ->
        Text("\u2022 ${p.name}", style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
      }
      // Counts the names that were not listed, so 23 items end with "… +3".
      if (props.size > 20) Text("\u2026 +${props.size - 20}", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
