package app.fluffy.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.fluffy.AppGraph
import com.mohamedrejeb.richeditor.model.RichTextState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A document named *.md is Markdown; any other is HTML. */
fun isMarkdown(uri: Uri): Boolean = AppGraph.io.queryDisplayName(uri).endsWith(".md", ignoreCase = true)

/**
 * The save button's action: writes [state] to [uri] in the document's own format. On success nothing is
 * pending ([pendingUri] null); [pendingMessage] tells the outcome. [context] and [dialogOpen] (the leave
 * dialog) are the caller's, unread here.
 */
fun RichTextUriAction(
    scope: CoroutineScope,
    state: RichTextState,
    context: Context,
    uri: Uri,
    pendingUri: MutableState<Uri?>,
    dialogOpen: MutableState<Boolean>,
    pendingMessage: MutableState<String?>,
): () -> Unit = {
    scope.launch {
        val text = if (isMarkdown(uri)) state.toMarkdown() else state.toHtml()
        pendingMessage.value = try {
            withContext(Dispatchers.IO) { AppGraph.io.openOut(uri).bufferedWriter().use { it.write(text) } }
            pendingUri.value = null
            "Saved"
        } catch (e: Exception) {
            e.message ?: e.toString()
        }
    }
}
