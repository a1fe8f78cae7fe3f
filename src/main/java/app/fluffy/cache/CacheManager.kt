package app.fluffy.cache

import android.content.Context

class CacheManager(private val context: Context)
