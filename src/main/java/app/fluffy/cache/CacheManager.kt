package app.fluffy.cache

import android.content.Context
import java.io.File

class CacheManager(private val context: Context) {
    /** Folders under the app's cache directory; Previews is the one the FileProvider shares (res/xml/file_paths.xml). */
    enum class Area { Previews }

    /** A new empty file in the area's folder. */
    fun tempFile(area: Area, prefix: String, suffix: String): File =
        File.createTempFile(prefix, suffix, File(context.cacheDir, area.name.lowercase()).apply { mkdirs() })

    /** Empties the app's cache directory; the directory itself stays. */
    fun clearCache() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
