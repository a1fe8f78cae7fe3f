package app.fluffy.operations

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.fluffy.AppGraph
import app.fluffy.archive.ArchiveEngine
import app.fluffy.archive.extractAll
import app.fluffy.ui.screens.ZipCreateRequest
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import org.koin.core.component.get

/**
 * Runs one file task that ArchiveJobManager started: copy or move the sources into the target
 * folder, or write them into a ZIP there, or extract the archive there. Progress (0 to 1) is in the work's progress under
 * PROGRESS; a failure's message is in its output under ERROR.
 */
class FileTaskWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Work may start in a process where no activity has set up the graph yet.
        AppGraph.init(applicationContext)
        val data = inputData
        val sources = data.getStringArray(SOURCES)!!.map(Uri::parse)
        val target = Uri.parse(data.getString(TARGET))
        var reported = -1
        val progress = { done: Long, total: Long ->
            val percent = if (total > 0) (done * 100 / total).toInt() else 0
            if (percent != reported) {
                reported = percent
                setProgressAsync(workDataOf(PROGRESS to percent / 100f))
            }
        }
        runCatching {
            val io = AppGraph.io
            when (data.getString(OP)) {
                ZIP -> AppGraph.get<ArchiveEngine>().createZip(
                    ZipCreateRequest(
                        sources, target, data.getString(NAME)!!, data.getString(PASSWORD),
                        ArchiveEngine.ZipEncryption.valueOf(data.getString(ENCRYPTION)!!), data.getString(COMMENT),
                        data.getLong(SPLIT, 0L).takeIf { it > 0 }, data.getBoolean(OVERWRITE, false),
                    ),
                    AppGraph.settingsRepository.settingsFlow.first().zipCompressionLevel.toInt(),
                    progress,
                )
                EXTRACT -> extract(sources[0], target, data.getString(NAME)!!, data.getString(PASSWORD), data.getStringArray(ENTRIES)?.toSet(), progress)
                MOVE -> sources.forEach { io.move(it, target, progress) }
                else -> sources.forEach { io.copy(it, target, progress) }
            }
        }.fold({ Result.success() }, { Result.failure(workDataOf(ERROR to (it.message ?: it.toString()))) })
    }

    /**
     * Writes [entries] (all when null) of [archive] into [target], in a subfolder named after the archive with
     * extractIntoSubfolder; a path that leaves that folder (such as ../x) is skipped. A folder that is not local gets a
     * staged copy, copied in at the end; a split set is staged for the engine.
     */
    private suspend fun extract(archive: Uri, target: Uri, name: String, password: String?, entries: Set<String>?, progress: (Long, Long) -> Unit) {
        val io = AppGraph.io
        val local = target.takeIf { it.scheme == "file" }?.let { File(it.path!!) }
        val stage = local ?: File(applicationContext.cacheDir, "unzip-${UUID.randomUUID()}")
        val sub = name.substringBeforeLast('.').takeIf { AppGraph.settingsRepository.settingsFlow.first().extractIntoSubfolder }
        val dir = (sub?.let { File(stage, it) } ?: stage).canonicalFile
        AppGraph.get<ArchiveEngine>().extractAll(io, archive, name, { path ->
            File(dir, path).canonicalFile.takeIf { (entries == null || path in entries) && it.path.startsWith(dir.path + File.separator) }
        }, password?.toCharArray(), progress)
        if (local == null) {
            stage.listFiles()?.forEach { io.copy(Uri.fromFile(it), target) }
            stage.deleteRecursively()
        }
    }

    companion object {
        const val OP = "op"
        const val COPY = "copy"
        const val MOVE = "move"
        const val EXTRACT = "extract"
        const val ENTRIES = "entries"
        const val ZIP = "zip"
        const val SOURCES = "sources"
        const val TARGET = "target"
        const val NAME = "name"
        const val PASSWORD = "password"
        const val ENCRYPTION = "encryption"
        const val COMMENT = "comment"
        const val SPLIT = "split"
        const val OVERWRITE = "overwrite"
        const val PROGRESS = "progress"
        const val ERROR = "error"
    }
}
