/*
 * Checks TrashManager on real files in a JUnit temporary folder, built with a lambda that lists
 * the storage roots. Each trashed item gets its own entry under the root's TRASH_FOLDER. The entry
 * holds an ORIGIN_FILENAME file: its first line is the path relative to the root, and its third
 * line is the item's name. trash() returns how many items it moved.
 */
package app.fluffy.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.file.Files

class TrashManagerTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * listFiles gives null when there is no trash folder, and orEmpty turns that into an empty
     * list.
     */
    private fun trashed(root: File) = File(root, TrashManager.TRASH_FOLDER).listFiles().orEmpty().toList()

    @Test
    fun trashMovesFilesAndFoldersWithTheirOrigin() {
        val root = tmp.newFolder("storage")
        val file = File(root, "docs/a.txt").apply { parentFile!!.mkdirs(); writeText("A") }
        val folder = File(root, "pics").apply { mkdirs(); File(this, "p.png").writeText("P") }
        val manager = TrashManager { listOf(root) }

        assertEquals(2, manager.trash(arrayListOf(file, folder)))

        assertFalse(file.exists())
        assertFalse(folder.exists())
        val items = trashed(root).associateBy { File(it, TrashManager.ORIGIN_FILENAME).readLines()[0] }
        assertEquals(setOf("docs/a.txt", "pics"), items.keys)
        assertEquals("A", File(items.getValue("docs/a.txt"), "a.txt").readText())
        // A trashed folder keeps its own name inside the entry, so its contents sit one level
        // deeper than a trashed file's.
        assertEquals("P", File(items.getValue("pics"), "pics/p.png").readText())
        assertEquals("a.txt", File(items.getValue("docs/a.txt"), TrashManager.ORIGIN_FILENAME).readLines()[2])
    }

    @Test
    fun trashWorksUnderARootGivenThroughASymlink() {
        val real = tmp.newFolder("storage")
        // The root is given only through the symlink, yet the entry shows up under the real
        // folder, and the origin stays "docs/a.txt" with no link prefix.
        val alias = Files.createSymbolicLink(File(tmp.root, "sdcard").toPath(), real.toPath()).toFile()
        val file = File(alias, "docs/a.txt").apply { parentFile!!.mkdirs(); writeText("A") }

        assertEquals(1, TrashManager { listOf(alias) }.trash(arrayListOf(file)))

        assertFalse(file.exists())
        assertEquals("docs/a.txt", File(trashed(real).single(), TrashManager.ORIGIN_FILENAME).readLines()[0])
    }

    @Test
    fun trashSkipsTheRootAndWhatIsAlreadyInTheTrash() {
        val root = tmp.newFolder("storage")
        val manager = TrashManager { listOf(root) }
        manager.trash(arrayListOf(File(root, "x.txt").apply { writeText("X") }))
        val inTrash = trashed(root).single()

        // The root, an entry, and a file inside an entry are all refused: the count is 0 and
        // nothing moves.
        assertEquals(0, manager.trash(arrayListOf(root, File(inTrash, "x.txt"), inTrash)))

        assertTrue(root.isDirectory)
        assertEquals(listOf(inTrash), trashed(root))
        assertTrue(File(inTrash, "x.txt").isFile)
    }
}
