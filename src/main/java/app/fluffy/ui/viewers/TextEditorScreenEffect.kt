/*
 * Loads a document into Compose state for a text editor. loadFile clears the old status, reads at
 * most 2 MiB through DocumentController, keeps the raw bytes, decodes them as UTF-8 and sets the
 * save target. The caller passes in the state handles, so the screen sees each change, and
 * applyCharset decodes bytes into the same states.
 */
package app.fluffy.ui.viewers

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.fluffy.io.DocumentController
import java.nio.charset.Charset

internal class TextEditorScreenEffect(
    val context: Context,
    val uri: Uri,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val saveError: MutableState<String?>,
    private val showCharsetWarn: MutableState<Boolean>,
    private val rawBytes: MutableState<ByteArray?>,
    private val loadedCharset: MutableState<Charset?>,
    private val originalContent: MutableState<String?>,
    private val currentContent: MutableState<String?>,
    private val isTemporary: MutableState<Boolean>,
    private val saveTarget: MutableState<Uri?>,
    private val failedToOpen: String
) {
    /** For the archive half alone (TextEditorScreenEffectArchive.kt), which reads only [context] and [uri], the archive. */
    constructor(context: Context, uri: Uri) : this(
        context, uri, mutableStateOf(false), mutableStateOf(null), mutableStateOf(null), mutableStateOf(false), mutableStateOf(null),
        mutableStateOf(null), mutableStateOf(null), mutableStateOf(null), mutableStateOf(false), mutableStateOf(null), "",
    )

    /**
     * Because the bytes are passed in, the same bytes can be decoded again in another charset
     * without rereading the document.
     */
    fun applyCharset(bytes: ByteArray, charset: Charset) {
        decodeAndShow(loadedCharset, showCharsetWarn, originalContent, currentContent, bytes, charset, 0)
    }

    // ── Open document from storage ────────────────────────────────────────────

    suspend fun loadFile() {
        // Errors and the charset warning are cleared first, so messages from an earlier attempt do
        // not show during this load.
        isLoading.value = true; error.value = null; saveError.value = null
        showCharsetWarn.value = false; rawBytes.value = null
        // Reads at most 2 MiB of the document
        DocumentController.read(context, uri, 2 * 1024 * 1024)
            .onSuccess { result ->
                rawBytes.value = result.content
                applyCharset(result.content, Charsets.UTF_8)
                // A read-only result is marked temporary, but the save target is still the opened
                // uri.
                isTemporary.value = result.isReadOnly
                saveTarget.value  = uri
                isLoading.value = false
            }
            .onFailure { e -> error.value = e.message ?: failedToOpen; isLoading.value = false }
    }
}
