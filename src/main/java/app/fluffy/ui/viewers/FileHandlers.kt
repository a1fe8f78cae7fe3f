package app.fluffy.ui.viewers

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.fluffy.data.repository.AppSettings
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.ui.screens.chooser
import app.fluffy.ui.screens.openFile

object FileHandlers {
    /** The most characters of a file's name that a temporary copy keeps at the end of its own name. */
    const val MAX_TEMP_SUFFIX_LENGTH = 64
}

/**
 * Opens [uri], an entry extracted from an archive at [path] inside it, as Files opens a file. Files' text viewer and media
 * player are panes of the main shell, so here text opens in TextEditorActivity and audio and video in the system's chooser.
 */
suspend fun openExtractedDoc(context: Context, uri: Uri, path: String, settings: AppSettings) =
    openFile(context, uri, path.substringAfterLast('/'), settings) { shared, name, media ->
        context.startActivity(
            if (media) chooser(shared, mimeTypeOf(name), name)
            else Intent(Intent.ACTION_VIEW, shared).setClass(context, TextEditorActivity::class.java).putExtra("title", name)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
