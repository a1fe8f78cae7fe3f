package app.fluffy.util

import java.util.Locale

object UiFormat {
    /** Bytes in steps of 1024 with one decimal, e.g. 1536 gives "1.5 KB". */
    fun formatSize(bytes: Long): String {
        val units = listOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.lastIndex) { value /= 1024; unit++ }
        return if (unit == 0) "$bytes B" else String.format(Locale.getDefault(), "%.1f %s", value, units[unit])
    }
}
