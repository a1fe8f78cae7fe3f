package app.fluffy.ui.viewers

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import app.fluffy.archive.ArchiveEngine
import app.fluffy.cache.CacheManager
import app.fluffy.data.repository.AppSettings
import app.fluffy.io.DocumentController
import app.fluffy.io.SafIo
import app.fluffy.ui.components.snackbar.SnackbarManager
import java.io.File
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TextEditorScreenEffect(
    private val context: Context,
    private val uri: Uri,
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
    private fun applyCharset(bytes: ByteArray, charset: Charset) {
        decodeAndShow(loadedCharset, showCharsetWarn, originalContent, currentContent, bytes, charset, 0)
    }

    // ── Open document from storage ────────────────────────────────────────────

    suspend fun loadFile() {
        // Clears results of any earlier load so stale errors or bytes never show with the new
        // document.
        isLoading.value = true; error.value = null; saveError.value = null
        showCharsetWarn.value = false; rawBytes.value = null
        // Reads at most 2 MiB of the document
        DocumentController.read(context, uri, 2 * 1024 * 1024)
            .onSuccess { result ->
                rawBytes.value = result.content
                // UTF-8 is tried first; rawBytes keeps the bytes so another charset can be applied
                // later.
                applyCharset(result.content, Charsets.UTF_8)
                isTemporary.value = result.isReadOnly
                saveTarget.value  = uri
                isLoading.value = false
            }
            .onFailure { e -> error.value = e.message ?: failedToOpen; isLoading.value = false }
    }

    // ── File browser: open a single entry extracted to cache ─────────────────

    suspend fun extractEntryToCache(
        entryPath: String, cache: CacheManager, engine: ArchiveEngine,
        archiveName: String, password: String?, io: SafIo
    ): Uri? {
        val stagedSplit = runCatching { io.stageSplitSet(uri) }.getOrNull()
        try {
            // Normalises the entry name so it can equal an archive path exactly, e.g. "
            // /docs\\a.txt" becomes "docs/a.txt".
            val safeName = entryPath.trim()
                .trimStart('/')
                .replace('\\', '/')
            if (safeName.isBlank()) return null
            val segments = safeName.split('/')
            // Names with "." or ".." segments are refused outright, so they never get a cache
            // file.
            if (segments.any { it == ".." || it == "." }) return null
            val leaf = safeName.substringAfterLast('/').ifEmpty { "item" }
            // Suffix keeps only [A-Za-z0-9._-], trimmed to the last MAX_TEMP_SUFFIX_LENGTH chars,
            // e.g. "my file.txt" gives "_my_file.txt"; blank falls back to "_item".
            val nameSuffix = "_${leaf
                .replace(Regex("[^A-Za-z0-9._-]"), "_")
                .takeLast(FileHandlers.MAX_TEMP_SUFFIX_LENGTH)
                .ifBlank { "item" }}"
            val tempFile = cache.tempFile(CacheManager.Area.Previews, "preview_", nameSuffix)
            var found = false

            val splitFile = runCatching { io.stageSplitSet(uri) }.getOrNull()
            engine.extractAll(
                archiveName.ifBlank { "archive" },
                { io.openInputStream(uri) },
                { path -> if (path == safeName) { found = true; tempFile } else null },
                password?.toCharArray(),
                { _, _ -> },
                splitFile
            )

            // A missing or zero-length output counts as failure, and the temp file is removed.
            return if (found && tempFile.exists() && tempFile.length() > 0L) {
                runCatching {
                    // A content URI is preferred; the file URI fallback is converted again by
                    // openExtracted.
                    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", tempFile)
                }.getOrElse { Uri.fromFile(tempFile) }
            } else {
                runCatching { tempFile.delete() }
                null
            }
        } catch (e: Exception) {
            Log.w("ArchiveViewer", "extractEntryToCache failed: $entryPath", e)
            return null
        } finally {
            // Runs on every exit, including the early returns, so the staged split set is always
            // released.
            io.releaseStagedSplit(stagedSplit)
        }
    }

    // ── Open extracted archive file ───────────────────────────────────────────

    suspend fun openExtracted(
        entryPath: String, engine: ArchiveEngine, io: SafIo, cache: CacheManager,
        entry: ArchiveEngine.Entry, settings: AppSettings,
        archiveName: MutableState<String>, password: MutableState<String>,
        snackbar: SnackbarManager, failedMsg: String, scope: CoroutineScope
    ) {
        val name = archiveName.value
        // A blank password is passed as no password.
        val pw = password.value.let { if (it.isBlank()) null else it }
        var extracted = withContext(Dispatchers.IO) {
            extractEntryToCache(entryPath, cache, engine, name, pw, io)
        }
        if (extracted != null) {
            val path = entry.path
            if (extracted.scheme == "file") {
                extracted = try {
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.fileprovider",
                        File(requireNotNull(extracted.path))
                    )
                } catch (e: Exception) {
                    Log.w("ArchiveViewer", "FileProvider failed: $extracted", e)
                    null
                }
            }
            if (extracted == null) {
                snackbar.show(failedMsg)
            } else {
                val finalUri: Uri = extracted
                runCatching {
                    context.grantUriPermission(
                        context.packageName,
                        finalUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                // Opening runs in the caller's scope, so this returns once extraction ends.
                scope.launch { openExtractedDoc(context, finalUri, path, settings) }
            }
        }
    }
}
