package app.fluffy.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** What the Details panel shows of one item: its properties (null when unknown) and its metadata rows. */
data class ItemDetails(val props: Props, val extra: List<Meta> = emptyList()) {
    data class Props(
        val name: String,
        val isDir: Boolean,
        val sizeBytes: Long?,
        val childCount: Int?,
        val mimeType: String?,
        val lastModified: Long?,
        val path: String,
        val canRead: Boolean?,
        val canWrite: Boolean?,
    )

    data class Meta(val key: MetaKey, val value: String)

    /** The order gives the labels (R.string.meta_*). */
    enum class MetaKey {
        DIMENSIONS, CAMERA_MAKE, CAMERA_MODEL, EXPOSURE, FNUMBER, ISO, FOCAL_LENGTH, DATE_TAKEN, GPS,
        DURATION, BITRATE, RESOLUTION, FRAME_RATE, ARTIST, TITLE, ALBUM, GENRE, YEAR,
        APP_LABEL, APP_VERSION, ENTRIES, SIZE_UNCOMPRESSED, PERMISSIONS, OWNER, GROUP,
    }
}

/** One label and value line of the Details panel. */
@Composable
fun PropertyRow(label: String, value: String) {
    Row(Modifier.padding(vertical = 2.dp)) {
        Text(label, Modifier.weight(0.35f), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, Modifier.weight(0.65f), style = MaterialTheme.typography.bodyMedium)
    }
}
