package app.fluffy.data.repository

import android.content.Context

class BookmarksRepository(private val context: Context)
