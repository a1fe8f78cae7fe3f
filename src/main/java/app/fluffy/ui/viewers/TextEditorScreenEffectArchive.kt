/*
 * Extracts one archive entry into a preview file in the cache and opens it. extractEntryToCache
 * normalises the entry path, creates a temporary file named after the entry, and runs the engine's
 * full extraction with a sink that writes only the matching entry. It returns a FileProvider URI,
 * a plain file URI if FileProvider refuses, or null. openExtracted runs it on the IO dispatcher
 * with the name and password held in state. It then turns a file URI into a FileProvider URI,
 * grants read access and launches openExtractedDoc; any failure shows failedMsg.
 */
package app.fluffy.ui.viewers

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import app.fluffy.archive.ArchiveEngine
import app.fluffy.cache.CacheManager
import app.fluffy.data.repository.AppSettings
import app.fluffy.io.SafIo
import app.fluffy.ui.components.snackbar.SnackbarManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The archive half of TextEditorScreenEffect (it shares context and uri with loadFile), which the
// archive screen uses to open an entry.

// ── File browser: open a single entry extracted to cache ─────────────────

internal suspend fun TextEditorScreenEffect.extractEntryToCache(
    entryPath: String, cache: CacheManager, engine: ArchiveEngine,
    archiveName: String, password: String?, io: SafIo
): Uri? {
    // A split set that cannot be staged leaves null; the finally block passes whatever was staged
    // back to io, whether extraction returns or throws.
    val stagedSplit = runCatching { io.stageSplitSet(uri) }.getOrNull()
    try {
        // For example, " /docs\a.txt" becomes "docs/a.txt", the form compared against each entry's
        // path below.
        val safeName = entryPath.trim()
            .replace('\\', '/')
            .trimStart('/')
        if (safeName.isBlank()) return null
        val segments = safeName.split('/')
        if (segments.any { it == ".." || it == "." }) return null
        val leaf = safeName.substringAfterLast('/').ifEmpty { "item" }
        // A leaf of "my file (1).txt" gives "_my_file__1_.txt"; takeLast keeps the end of the
        // name, so the extension survives the length cap.
        val nameSuffix = "_${leaf
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
            .takeLast(FileHandlers.MAX_TEMP_SUFFIX_LENGTH)
            .ifBlank { "item" }}"
        val tempFile = cache.tempFile(CacheManager.Area.Previews, "preview_", nameSuffix)
        var found = false

        // The sink hands out tempFile only for the exact matching path and records the match;
        // every other entry gets null.
        engine.extractAll(
            archiveName.ifBlank { "archive" },
            { io.openIn(uri) },
            { path -> if (path == safeName) { found = true; tempFile } else null },
            password?.toCharArray(),
            { _, _ -> },
            stagedSplit
        )

        // An entry that was not found, or that left an empty file, counts as a failure, and the
        // temporary file is deleted.
        return if (found && tempFile.exists() && tempFile.length() > 0L) {
            runCatching {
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
        io.releaseStagedSplit(stagedSplit)
    }
}

// ── Open extracted archive file ───────────────────────────────────────────

internal suspend fun TextEditorScreenEffect.openExtracted(
    entryPath: String, engine: ArchiveEngine, io: SafIo, cache: CacheManager,
    entry: ArchiveEngine.Entry, settings: AppSettings,
    archiveName: MutableState<String>, password: MutableState<String>,
    snackbar: SnackbarManager, failedMsg: String, scope: CoroutineScope
) {
    val name = archiveName.value
    val pw = password.value.let { if (it.isBlank()) null else it }
    var extracted = withContext(Dispatchers.IO) {
        extractEntryToCache(entryPath, cache, engine, name, pw, io)
    }
    if (extracted != null) {
        val path = entry.path
        // The plain file URI from the fallback is tried once more through FileProvider; if that
        // fails too, the result is null and the snackbar shows.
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
            // The grant is to this app's own package, and a failure to grant is ignored.
            runCatching {
                context.grantUriPermission(
                    context.packageName,
                    finalUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            scope.launch { openExtractedDoc(context, finalUri, path, settings) }
        }
    } else snackbar.show(failedMsg)
}
