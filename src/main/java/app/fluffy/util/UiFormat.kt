package app.fluffy.util

import java.util.Locale

object UiFormat {
    /** A byte count in B, KB, MB, GB or TB (steps of 1024), with one decimal above bytes. */
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) return "$bytes B"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < 4) { value /= 1024; unit++ }
        return String.format(Locale.getDefault(), "%.1f %cB", value, "BKMGT"[unit])
    }
}
