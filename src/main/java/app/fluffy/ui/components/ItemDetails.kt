package app.fluffy.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** What the properties panel shows of one item: its properties (null when unknown) and its metadata rows. */
data class ItemDetails(val props: Props, val extra: List<Extra>) {
    data class Props(
        val name: String, val isDir: Boolean, val sizeBytes: Long?, val childCount: Int?, val mimeType: String?,
        val lastModified: Long?, val path: String, val canRead: Boolean?, val canWrite: Boolean?,
    )

    data class Extra(val key: Key, val value: String)

    /** The panel's labels follow this order. */
    enum class Key {
        DIMENSIONS, CAMERA_MAKE, CAMERA_MODEL, EXPOSURE, FNUMBER, ISO, FOCAL_LENGTH, DATE_TAKEN, GPS, DURATION, BITRATE, RESOLUTION,
        FRAME_RATE, ARTIST, TITLE, ALBUM, GENRE, YEAR, APP_LABEL, APP_VERSION, ENTRIES, SIZE_UNCOMPRESSED, PERMISSIONS, OWNER, GROUP,
    }
}

/** One row of the properties panel: the label, then the value. */
@Composable
fun PropertyRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        Text("$label: ", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}
