/*
 * Packs each file task into WorkManager input data and enqueues it as a one-time FileTaskWorker
 * request. Each public method sets its own operation keys, and enqueue adds the source URIs as
 * strings and the target URI. enqueue then tags the request with TITLE followed by a readable
 * title. title reads that tag back from a WorkInfo and gives an empty string when no tag carries
 * the prefix. The returned id is the request's own, so callers can follow the work with it.
 */
package app.fluffy.operations

import android.net.Uri
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.fluffy.ui.screens.ZipCreateRequest
import java.util.UUID

/** Starts the file tasks (copy, move, ZIP creation, extraction) as FileTaskWorker work; each returns the work's id. */
class ArchiveJobManager(private val workManager: WorkManager) {
    /**
     * A move differs from a copy only in the OP value and the title's verb; the worker reads OP to
     * choose between them.
     */
    fun copy(sources: List<Uri>, target: Uri, move: Boolean): UUID =
        enqueue("${if (move) "Move" else "Copy"} ${names(sources)}", workDataOf(FileTaskWorker.OP to if (move) FileTaskWorker.MOVE else FileTaskWorker.COPY), sources, target)

    /**
     * A null splitBytes is stored as 0, which the worker reads back as no split. targetDir must be
     * set, or the !! throws before anything is enqueued.
     */
    fun zip(request: ZipCreateRequest): UUID = enqueue(
        "Zip ${request.outName}",
        workDataOf(
            FileTaskWorker.OP to FileTaskWorker.ZIP, FileTaskWorker.NAME to request.outName, FileTaskWorker.PASSWORD to request.password,
            FileTaskWorker.ENCRYPTION to request.encryption.name, FileTaskWorker.COMMENT to request.comment,
            FileTaskWorker.SPLIT to (request.splitBytes ?: 0L), FileTaskWorker.OVERWRITE to request.overwrite,
        ),
        request.sources, request.targetDir!!,
    )

    /** Extracts [entries] of [archive] (all when null) into [target]; the worker adds the subfolder with extractIntoSubfolder. */
    fun extract(archive: Uri, target: Uri, name: String, password: String?, entries: List<String>?): UUID = enqueue(
        "Extract $name",
        workDataOf(FileTaskWorker.OP to FileTaskWorker.EXTRACT, FileTaskWorker.NAME to name, FileTaskWorker.PASSWORD to password, FileTaskWorker.ENTRIES to entries?.toTypedArray()),
        listOf(archive), target,
    )

    /**
     * One source gives its last path segment, and several give a count such as "3 items".
     */
    private fun names(sources: List<Uri>) = if (sources.size == 1) sources[0].lastPathSegment else "${sources.size} items"

    private fun enqueue(title: String, data: Data, sources: List<Uri>, target: Uri): UUID {
        val input = Data.Builder().putAll(data)
            .putStringArray(FileTaskWorker.SOURCES, sources.map(Uri::toString).toTypedArray())
            .putString(FileTaskWorker.TARGET, target.toString()).build()
        val request = OneTimeWorkRequestBuilder<FileTaskWorker>().setInputData(input).addTag(TITLE + title).build()
        workManager.enqueue(request)
        return request.id
    }

    companion object {
        /** The tag that carries a task's title. */
        const val TITLE = "title:"

        fun title(info: WorkInfo): String = info.tags.firstOrNull { it.startsWith(TITLE) }?.removePrefix(TITLE).orEmpty()
    }
}
