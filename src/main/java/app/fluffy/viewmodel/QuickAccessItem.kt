package app.fluffy.viewmodel

import android.net.Uri

/** A place shown in the quick access row. */
data class QuickAccessItem(val label: String, val uri: Uri)
