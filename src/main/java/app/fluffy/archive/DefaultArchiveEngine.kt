/*
 * Extracts and creates ZIP archives with zip4j. Extraction reads a staged split set through
 * ZipFile or a single stream through ZipInputStream. It writes each file entry where target says
 * and reports a running byte count. Creation walks the sources through SafIo and writes each entry
 * into a ZipOutputStream, over the target or over local split parts. Parts staged in the cache are
 * then copied into the target folder.
 */
package app.fluffy.archive

import android.content.Context
import android.net.Uri
import app.fluffy.io.SafIo
import app.fluffy.ui.screens.ZipCreateRequest
import java.io.File
import java.io.InputStream
import java.util.UUID
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.io.outputstream.SplitOutputStream
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.EncryptionMethod

/** ZIP archives through zip4j, read and written through SafIo, so local and remote folders alike. */
class DefaultArchiveEngine(private val context: Context, private val safIo: SafIo) : ArchiveEngine {
    override fun extractAll(
        archiveName: String, open: () -> InputStream, target: (String) -> File?, password: CharArray?,
        progress: (Long, Long) -> Unit, split: File?,
    ) {
        // Shared by both branches through write, so progress counts bytes across all entries, with
        // -1 as total.
        var done = 0L
        fun write(path: String, input: InputStream) {
            // A null target skips the entry: nothing is created or written for it.
            val file = target(path) ?: return
            file.parentFile?.mkdirs()
            file.outputStream().use { done += input.copyTo(it) }
            progress(done, -1)
        }
        if (split != null) {
            // ZipFile opens the .zip together with its numbered parts lying beside it.
            ZipFile(split, password).use { zip ->
                zip.fileHeaders.filterNot { it.isDirectory }.forEach { h -> zip.getInputStream(h).use { write(h.fileName, it) } }
            }
        } else {
            // zip itself is passed as the input; it yields only the current entry's bytes.
            ZipInputStream(open(), password).use { zip ->
                generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach { write(it.fileName, zip) }
            }
        }
    }

    override fun createZip(request: ZipCreateRequest, level: Int, progress: (Long, Long) -> Unit) {
        val targetDir = request.targetDir ?: error("No folder to write ${request.outName} into")
        val out = safIo.child(targetDir, request.outName)
        // With overwrite off, an existing output stops creation before anything is opened or
        // written.
        if (!request.overwrite && safIo.exists(out)) error("${request.outName} already exists")
        // Each source and, for a folder, everything under it, folders first, with paths that start
        // at the source's own name; total counts file bytes only.
        val items = request.sources.flatMap { safIo.walk(it) }
        val total = safIo.bytesOf(items)
        // A split set is written into a local folder (the target itself when it is local), then copied part by part.
        val local = targetDir.takeIf { it.scheme == "file" }?.let { File(it.path!!) }
        // Staging is made only for a split request to a target that is not local; a local target
        // receives the parts directly.
        val staging = if (request.splitBytes != null && local == null) File(context.cacheDir, "zip-${UUID.randomUUID()}").apply { mkdirs() } else null
        // Unsplit output streams straight into out; split output writes outName and its parts into
        // local or staging.
        val sink = when {
            request.splitBytes == null -> safIo.openOut(out)
            else -> SplitOutputStream(File(local ?: staging, request.outName), request.splitBytes)
        }
        var done = 0L
        ZipOutputStream(sink, request.password?.toCharArray()).use { zip ->
            request.comment?.let(zip::setComment)
            items.forEach { (uri, entry, path) ->
                zip.putNextEntry(ZipParameters().apply {
                    // The trailing slash marks a folder entry.
                    fileNameInZip = if (entry.isDir) "$path/" else path
                    // level is clamped first, so 12 gives 9 and -1 gives 0, then the
                    // CompressionLevel with that number is picked.
                    compressionLevel = CompressionLevel.entries.first { it.level == level.coerceIn(0, 9) }
                    lastModifiedFileTime = entry.modified
                    // Folders carry no data, so only file entries are encrypted.
                    if (request.encryption == ArchiveEngine.ZipEncryption.AES && !entry.isDir) {
                        isEncryptFiles = true
                        encryptionMethod = EncryptionMethod.AES
                        aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
                    }
                })
                if (!entry.isDir) safIo.openIn(uri).use { input -> safIo.pipe(input, zip) { done += it; progress(done, total) } }
                zip.closeEntry()
            }
        }
        // Runs after the ZipOutputStream is closed, so every part is complete before it is copied
        // and the staging folder deleted.
        staging?.let { dir ->
            dir.listFiles()!!.forEach { safIo.copy(Uri.fromFile(it), targetDir) }
            dir.deleteRecursively()
        }
    }
}
