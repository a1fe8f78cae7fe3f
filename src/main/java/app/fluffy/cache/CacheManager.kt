package app.fluffy.cache

import android.content.Context

class CacheManager(private val context: Context) {
    /** Empties the app's cache directory; the directory itself stays. */
    fun clearCache() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
