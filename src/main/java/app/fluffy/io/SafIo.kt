package app.fluffy.io

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM
import android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST
import android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE
import android.media.MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_GENRE
import android.media.MediaMetadataRetriever.METADATA_KEY_TITLE
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.media.MediaMetadataRetriever.METADATA_KEY_YEAR
import android.net.Uri
import android.provider.OpenableColumns
import android.text.format.DateUtils
import androidx.core.content.pm.PackageInfoCompat
import androidx.documentfile.provider.DocumentFile
import androidx.exifinterface.media.ExifInterface
import app.fluffy.cache.CacheManager
import app.fluffy.remote.RemoteEntry
import app.fluffy.remote.RemoteManager
import app.fluffy.ui.components.ItemDetails
import app.fluffy.ui.components.ItemDetails.MetaKey.*
import app.fluffy.ui.components.mimeTypeOf
import app.fluffy.util.UiFormat
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.nio.file.attribute.PosixFileAttributes
import java.nio.file.attribute.PosixFilePermissions
import java.util.UUID
import net.lingala.zip4j.ZipFile

/** One door to file, content and remote URIs. */
class SafIo(
    private val context: Context,
    private val fileSystem: FileSystemAccess,
    private val shellIo: ShellIo,
    private val cacheManager: CacheManager,
    private val remoteManager: RemoteManager,
) {
    fun openIn(uri: Uri): InputStream = when {
        uri.scheme == "file" -> File(uri.path!!).inputStream()
        ShellIo.isShell(uri) -> shellIo.openIn(uri)
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openIn(RemoteManager.path(uri))
        else -> context.contentResolver.openInputStream(uri) ?: error("Cannot open $uri")
    }

    /** Replaces the file's content; a content URI is truncated first ("wt"). */
    fun openOut(uri: Uri): OutputStream = when {
        uri.scheme == "file" -> File(uri.path!!).outputStream()
        ShellIo.isShell(uri) -> shellIo.openOut(uri)
        RemoteManager.isRemote(uri) -> remoteManager.fileSystem(uri).openOut(RemoteManager.path(uri))
        else -> context.contentResolver.openOutputStream(uri, "wt") ?: error("Cannot open $uri")
    }
    /** A file's whole text, read as UTF-8. */
    fun readText(uri: Uri): String = openIn(uri).use { it.bufferedReader().readText() }
    /** A copy of the file in the cache's Previews area, for viewers and apps that cannot read the app's remote URIs. */
    fun cacheCopy(uri: Uri, name: String): File =
        cacheManager.tempFile(CacheManager.Area.Previews, "preview_", "_$name").also { file ->
            openIn(uri).use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    /**
     * A split ZIP ([uri] = name.zip, with name.z01, name.z02, … beside it) as a local .zip that zip4j opens with its parts:
     * the file itself when it is local, else all parts copied into a cache folder; null when [uri] is no split set. Only file
     * and remote URIs are looked at, whose folders name their siblings.
     */
    fun stageSplitSet(uri: Uri): File? {
        val name = uri.lastPathSegment?.takeIf { it.endsWith(".zip", true) && (uri.scheme == "file" || RemoteManager.isRemote(uri)) } ?: return null
        val parts = generateSequence(1) { it + 1 }.map { child(parentOf(uri), name.dropLast(4) + ".z%02d".format(it)) }.takeWhile(::exists).toList()
        if (parts.isEmpty()) return null
        if (uri.scheme == "file") return File(uri.path!!)
        val dir = File(context.cacheDir, "split-${UUID.randomUUID()}").apply { mkdirs() }
        (parts + uri).forEach { part -> openIn(part).use { input -> File(dir, part.lastPathSegment!!).outputStream().use { input.copyTo(it) } } }
        return File(dir, name)
    }

    /** Removes a set that [stageSplitSet] copied into the cache; a local set stays where it is. */
    fun releaseStagedSplit(split: File?) {
        split?.parentFile?.takeIf { it.parentFile == context.cacheDir && it.name.startsWith("split-") }?.deleteRecursively()
    }

    /** The name that a URI shows: a content URI's display name, else its last path segment. */
    fun queryDisplayName(uri: Uri): String =
        (if (uri.scheme == "content") docFileFromUri(uri)?.name else null) ?: uri.lastPathSegment ?: uri.toString()

    fun docFileFromUri(uri: Uri): DocumentFile? = when (uri.scheme) {
        "file" -> DocumentFile.fromFile(File(uri.path!!))
        "content" -> DocumentFile.fromSingleUri(context, uri)
        else -> null
    }

    /**
     * The entries of a folder: a file URI's directory, a shell URI's through ShellIo, a remote URI's folder through
     * its RemoteFileSystem, or a content tree's folder through DocumentFile (an entry's path is then its document URI).
     */
    fun list(dir: Uri): List<RemoteEntry> =
        if (ShellIo.isShell(dir)) {
            shellIo.list(dir)
        } else if (RemoteManager.isRemote(dir)) {
            remoteManager.fileSystem(dir).list(RemoteManager.path(dir))
        } else if (dir.scheme == "content") {
            DocumentFile.fromTreeUri(context, dir)!!.listFiles().map { RemoteEntry(it.name.orEmpty(), it.uri.toString(), it.isDirectory, it.length(), it.lastModified()) }
        } else {
            File(dir.path!!).listFiles().orEmpty().map { RemoteEntry(it.name, it.path, it.isDirectory, it.length(), it.lastModified()) }
        }

    /** The URI of an entry that list(dir) gave: a content tree's entry carries its document URI, the rest are named in [dir]. */
    fun child(dir: Uri, entry: RemoteEntry): Uri = if (dir.scheme == "content") Uri.parse(entry.path) else child(dir, entry.name)

    /** Deletes a file or folder for good. */
    fun delete(uri: Uri): Boolean =
        if (ShellIo.isShell(uri)) {
            shellIo.delete(uri)
        } else if (RemoteManager.isRemote(uri)) {
            remoteManager.fileSystem(uri).delete(RemoteManager.path(uri))
        } else if (uri.scheme == "content") {
            docFileFromUri(uri)!!.delete()
        } else {
            File(uri.path!!).deleteRecursively()
        }

    /**
     * The Details panel's items: each one's properties (null where unreadable), and for a single
     * item the metadata that Android and the app's libraries read for its type. A content URI's
     * MIME type comes from the ContentResolver first when [preferResolverMime], else from its name.
     */
    fun details(uris: List<Uri>, preferResolverMime: Boolean): List<ItemDetails> {
        val listings = HashMap<Uri, List<RemoteEntry>>()
        return uris.map { uri ->
            val props = when {
                uri.scheme == "file" -> {
                    val file = File(uri.path!!)
                    val attrs = runCatching { Files.readAttributes(file.toPath(), BasicFileAttributes::class.java) }.getOrNull()
                    ItemDetails.Props(file.name, file.isDirectory, attrs?.takeIf { it.isRegularFile }?.size(), if (file.isDirectory) file.list()?.size else null,
                        if (file.isDirectory) null else mimeTypeOf(file.name), attrs?.lastModifiedTime()?.toMillis(), file.path, file.canRead(), file.canWrite())
                }
                RemoteManager.isRemote(uri) -> {
                    val path = RemoteManager.path(uri)
                    val name = path.substringAfterLast('/')
                    val entry = RemoteManager.parent(uri)?.let { runCatching { listings.getOrPut(it) { list(it) } }.getOrNull() }?.firstOrNull { it.name == name }
                    val isDir = entry?.isDir ?: runCatching { remoteManager.fileSystem(uri).isDirectory(path) }.getOrDefault(false)
                    ItemDetails.Props(name, isDir, entry?.size?.takeIf { !isDir && it >= 0 }, if (isDir) runCatching { list(uri).size }.getOrNull() else null,
                        if (isDir) null else mimeTypeOf(name), entry?.modified?.takeIf { it > 0 }, uri.toString(), null, null)
                }
                else -> {
                    val doc = DocumentFile.fromSingleUri(context, uri)!!
                    val name = doc.name ?: uri.lastPathSegment.orEmpty()
                    val size = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                        ?.use { c -> if (c.moveToFirst() && !c.isNull(0)) c.getLong(0) else null }
                    val mimes = listOf(context.contentResolver.getType(uri), mimeTypeOf(name))
                    ItemDetails.Props(name, doc.isDirectory, size.takeIf { !doc.isDirectory },
                        if (doc.isDirectory) runCatching { DocumentFile.fromTreeUri(context, uri)!!.listFiles().size }.getOrNull() else null,
                        (if (preferResolverMime) mimes else mimes.reversed()).firstNotNullOfOrNull { it },
                        doc.lastModified().takeIf { it > 0 }, uri.toString(), doc.canRead(), doc.canWrite())
                }
            }
            ItemDetails(props, if (uris.size == 1) metadata(uri, props) else emptyList())
        }
    }

    /** Metadata rows, each source only for its type; a source that fails leaves its rows out. */
    private fun metadata(uri: Uri, props: ItemDetails.Props): List<ItemDetails.Meta> {
        val rows = mutableListOf<Pair<ItemDetails.MetaKey, String?>>()
        val file = if (uri.scheme == "file") File(uri.path!!) else null
        val type = props.mimeType.orEmpty()
        val ext = props.name.substringAfterLast('.', "").lowercase()
        if (!props.isDir && type.startsWith("image/")) runCatching {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            openIn(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth > 0) rows += DIMENSIONS to "${bounds.outWidth} \u00d7 ${bounds.outHeight}"
            val exif = openIn(uri).use { ExifInterface(it) }
            rows += CAMERA_MAKE to exif.getAttribute(ExifInterface.TAG_MAKE)
            rows += CAMERA_MODEL to exif.getAttribute(ExifInterface.TAG_MODEL)
            rows += EXPOSURE to exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)?.let { "$it s" }
            rows += FNUMBER to exif.getAttribute(ExifInterface.TAG_F_NUMBER)?.let { "f/$it" }
            rows += ISO to exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY)
            rows += FOCAL_LENGTH to exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0).takeIf { it > 0 }?.let { "$it mm" }
            rows += DATE_TAKEN to exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            rows += GPS to exif.latLong?.joinToString(", ")
        }
        if (!props.isDir && (type.startsWith("audio/") || type.startsWith("video/")) && !RemoteManager.isRemote(uri)) runCatching {
            val retriever = MediaMetadataRetriever()
            try {
                if (file != null) retriever.setDataSource(file.path) else retriever.setDataSource(context, uri)
                val meta = { key: Int -> retriever.extractMetadata(key) }
                rows += DURATION to meta(METADATA_KEY_DURATION)?.let { DateUtils.formatElapsedTime(it.toLong() / 1000) }
                rows += BITRATE to meta(METADATA_KEY_BITRATE)?.let { "${it.toLong() / 1000} kbps" }
                rows += RESOLUTION to meta(METADATA_KEY_VIDEO_WIDTH)?.let { "$it \u00d7 ${meta(METADATA_KEY_VIDEO_HEIGHT)}" }
                rows += FRAME_RATE to meta(METADATA_KEY_CAPTURE_FRAMERATE)?.let { "$it fps" }
                listOf(ARTIST to METADATA_KEY_ARTIST, TITLE to METADATA_KEY_TITLE, ALBUM to METADATA_KEY_ALBUM,
                    GENRE to METADATA_KEY_GENRE, YEAR to METADATA_KEY_YEAR).forEach { (key, id) -> rows += key to meta(id) }
            } finally {
                retriever.release()
            }
        }
        if (file != null && ext == "apk") runCatching {
            val info = context.packageManager.getPackageArchiveInfo(file.path, 0)!!
            val app = info.applicationInfo!!.apply { sourceDir = file.path; publicSourceDir = file.path }
            rows += APP_LABEL to app.loadLabel(context.packageManager).toString()
            rows += APP_VERSION to info.versionName?.let { "$it (${PackageInfoCompat.getLongVersionCode(info)})" }
        }
        if (file != null && ext == "zip") runCatching {
            val headers = ZipFile(file).use { it.fileHeaders }
            rows += ENTRIES to headers.size.toString()
            rows += SIZE_UNCOMPRESSED to UiFormat.formatSize(headers.sumOf { it.uncompressedSize })
        }
        if (file != null) runCatching {
            val posix = Files.readAttributes(file.toPath(), PosixFileAttributes::class.java)
            rows += PERMISSIONS to PosixFilePermissions.toString(posix.permissions())
            rows += OWNER to posix.owner().name
            rows += GROUP to posix.group().name
        }
        return rows.mapNotNull { (key, value) -> value?.let { ItemDetails.Meta(key, it) } }
    }

    private fun remotePath(uri: Uri) = remoteManager.fileSystem(uri) to RemoteManager.path(uri)

    /** The entry [name] inside the folder [dir]. */
    fun child(dir: Uri, name: String): Uri = when {
        ShellIo.isShell(dir) -> ShellIo.uri(dir.scheme!!, dir.path!!.trimEnd('/') + "/" + name)
        RemoteManager.isRemote(dir) -> RemoteManager.child(dir, name)
        else -> Uri.fromFile(File(dir.path!!, name))
    }

    fun exists(uri: Uri): Boolean =
        if (RemoteManager.isRemote(uri)) remotePath(uri).let { (fs, path) -> fs.exists(path) } else File(uri.path!!).exists()

    /** Creates the folder [uri]; false when it could not be made. */
    fun mkdir(uri: Uri): Boolean = when {
        ShellIo.isShell(uri) -> shellIo.mkdir(uri)
        RemoteManager.isRemote(uri) -> remotePath(uri).let { (fs, path) -> fs.mkdir(path) }
        else -> File(uri.path!!).mkdir()
    }

    /** Gives [uri] the name [newName] in the same folder. */
    fun rename(uri: Uri, newName: String): Boolean = if (ShellIo.isShell(uri)) shellIo.rename(uri, newName) else moveTo(uri, parentOf(uri), newName)

    private fun parentOf(uri: Uri): Uri = if (RemoteManager.isRemote(uri)) RemoteManager.parent(uri)!! else Uri.fromFile(File(uri.path!!).parentFile)

    private fun moveTo(uri: Uri, dir: Uri, name: String): Boolean = when {
        uri.scheme != dir.scheme || uri.host != dir.host -> false
        RemoteManager.isRemote(uri) -> remotePath(uri).let { (fs, path) -> fs.rename(path, RemoteManager.path(child(dir, name))) }
        else -> File(uri.path!!).renameTo(File(dir.path!!, name))
    }

    /** The entry of a file or folder, read from its folder's listing for a remote URI. */
    private fun entry(uri: Uri): RemoteEntry = if (RemoteManager.isRemote(uri)) {
        list(parentOf(uri)).first { it.name == uri.lastPathSegment }
    } else {
        File(uri.path!!).let { RemoteEntry(it.name, it.path, it.isDirectory, it.length(), it.lastModified()) }
    }

    /** [uri] and, for a folder, all that it holds, each folder before its contents: (uri, entry, path below [uri]'s folder). */
    fun walk(uri: Uri, entry: RemoteEntry = entry(uri), path: String = entry.name): List<Triple<Uri, RemoteEntry, String>> =
        listOf(Triple(uri, entry, path)) + if (entry.isDir) list(uri).flatMap { walk(child(uri, it.name), it, "$path/${it.name}") } else emptyList()

    /**
     * Copies [src], a file or a folder with all that it holds, into the folder [destDir], over
     * entries of the same names; [progress] gets the bytes copied so far and the bytes to copy.
     */
    fun copy(src: Uri, destDir: Uri, progress: (Long, Long) -> Unit = { _, _ -> }) {
        val items = walk(src)
        // Copying onto itself would empty the file before it is read.
        require(child(destDir, items[0].second.name) != src) { "${items[0].second.name} is already in that folder" }
        val total = bytesOf(items)
        var done = 0L
        items.forEach { (uri, entry, path) ->
            val target = path.split('/').fold(destDir, ::child)
            if (entry.isDir) {
                if (!exists(target)) check(mkdir(target)) { "Cannot create $path" }
            } else openIn(uri).use { input -> openOut(target).use { output -> pipe(input, output) { done += it; progress(done, total) } } }
        }
    }

    /** The bytes of the files among walk's items. */
    fun bytesOf(items: List<Triple<Uri, RemoteEntry, String>>): Long = items.sumOf { if (it.second.isDir) 0L else it.second.size }

    /** Copies [input] to [output] in chunks, handing each chunk's size to [counted]. */
    fun pipe(input: InputStream, output: OutputStream, counted: (Int) -> Unit) {
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val n = input.read(buffer).takeIf { it >= 0 } ?: return
            output.write(buffer, 0, n)
            counted(n)
        }
    }

    /** Moves [src] into the folder [destDir]: renamed where both are on one device or server, else copied and deleted. */
    fun move(src: Uri, destDir: Uri, progress: (Long, Long) -> Unit = { _, _ -> }) {
        if (!moveTo(src, destDir, src.lastPathSegment!!)) {
            copy(src, destDir, progress)
            check(delete(src)) { "Cannot delete ${src.lastPathSegment}" }
        }
    }
}
