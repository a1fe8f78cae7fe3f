package app.fluffy.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.file.Files
import java.util.UUID

/**
 * storageRoots is called again for every file being trashed.
 */
class TrashManager(val storageRoots: () -> Iterable<File>) {

    companion object {
        const val ORIGIN_FILENAME = ".origin"
        const val TRASH_FOLDER = ".fluffy-trash"

        // Copies a directory tree into a newly created destination, skipping symlinks.
        @JvmStatic
        fun copyDir(src: File, dst: File): Boolean {
            // mkdirs returns false when dst already exists, so a copy never merges into an
            // existing directory.
            if (!dst.mkdirs()) return false
            src.listFiles()?.forEach { child ->
                if (Files.isSymbolicLink(child.toPath())) return@forEach
                val target = File(dst, child.name)
                val copied = if (child.isDirectory) {
                    copyDir(child, target)
                } else {
                    runCatching {
                        FileInputStream(child).use { input ->
                            FileOutputStream(target).use { output -> input.copyTo(output) }
                        }
                        true
                    }.getOrDefault(false)
                }
                // Stops at the first failed child and leaves whatever was already copied in place.
                if (!copied) return false
            }
            return true
        }

        // Renames when possible, otherwise copies and then deletes the source.
        @JvmStatic
        fun move(src: File, dst: File): Boolean {
            if (src.renameTo(dst)) return true
            val copied = if (src.isDirectory) {
                copyDir(src, dst)
            } else {
                runCatching {
                    FileInputStream(src).use { input ->
                        FileOutputStream(dst).use { output -> input.copyTo(output) }
                    }
                    true
                }.getOrDefault(false)
            }
            // The source is deleted only after the whole copy succeeded; on failure it stays where
            // it was.
            if (copied) src.deleteRecursively()
            return copied
        }
    }

    data class Entry(
        val id: String,
        val name: String,
        val origin: String,
        val trashedAt: Long,
        val root: File,
        val payload: File
    )

    /**
     * Moves each file into its storage root's trash folder and returns how many were trashed.
     * Files that fail any step are skipped without error.
     */
    fun trash(files: ArrayList<File>):Int {
        var trashed = 0
        for (file in files) {
            val targetPath = runCatching { file.canonicalPath }.getOrNull() ?: continue
            // Deepest storage root that contains the target
            val root = storageRoots().filter { root ->
                val rootPath = runCatching { root.canonicalPath }.getOrNull() ?: return@filter false
                // Appending the separator keeps a path like /a/bc from matching the root /a/b.
                targetPath == rootPath || targetPath.startsWith(rootPath + File.separator)
            }.maxByOrNull { r -> r.canonicalPath.length } ?: continue

            val target = runCatching { file.canonicalFile }.getOrNull() ?: continue
            val canonicalRoot = root.canonicalFile
            // Skip filesystem roots, the storage root itself and anything already inside a trash folder.
            if (target.name.isEmpty() || target == canonicalRoot || target.path.split(File.separator).contains(TRASH_FOLDER)) {
                continue
            }

            // Taken against the canonical root, as target is canonical, so a root given through a
            // symlink still contains it. Throws IllegalArgumentException when the two have
            // different roots.
            val originPath = target.relativeTo(canonicalRoot).path
            // A relative path starting with .. means the target lies outside the chosen root.
            if (originPath.startsWith("..")) {
                continue
            }

            val trashBase = File(root, TRASH_FOLDER)
            
            // Create a unique ID for the item in trash
            val id = UUID.randomUUID().toString()
            val itemDir = File(trashBase, id)
            
            if (!itemDir.mkdirs()) continue
            
            val targetInTrash = File(itemDir, target.name)
            
            // Move the file
            val moved = move(target, targetInTrash)
            
            if (moved) {
                // Write metadata
                val metadata = "$originPath\n${System.currentTimeMillis()}\n${target.name}\n"
                try {
                    File(itemDir, ORIGIN_FILENAME).writeText(metadata)
                    // Only items whose metadata was written count toward the result.
                    trashed++
                } catch (e: Throwable) {
                    // Metadata write failed: move the file back and remove the dir on success,
                    // otherwise retry writing the metadata.
                    val reverted = move(targetInTrash, target)
                    try {
                        if (reverted) itemDir.deleteRecursively() else File(itemDir, ORIGIN_FILENAME).writeText("$originPath\n${System.currentTimeMillis()}\n${target.name}\n")
                    } catch (ignored: Throwable) {
                    }
                }
            } else {
                runCatching { itemDir.deleteRecursively() }
            }
        }
        return trashed
    }
}
