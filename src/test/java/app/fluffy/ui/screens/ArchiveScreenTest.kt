/*
 * Compose tests of the archive screen, reached from MainActivity's file list. They cover
 * extracting all or selected entries as tasks, opening an entry from the cache, extracting a split
 * set, and an encrypted zip. The archives are written into the storage root while the test
 * instance is built, before the rule launches the activity, so the first listing shows them.
 * pack.zip holds an entry "../x" that points out of the archive, and the tests check that nothing
 * is written there. Settings a test changes are reset in tearDown before Koin stops.
 */
package app.fluffy.ui.screens

import android.os.Environment
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import app.fluffy.data.repository.AppSettings
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.ui.viewers.TextEditorActivity
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArchiveScreenTest {
    /**
     * Built at construction, so the files exist before the compose rule launches the activity. The
     * key-store stub goes in first.
     */
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        // Each entry's content is its own name, so a file's text shows which entry it came from.
        zip(File(this, "pack.zip"), null, "a.txt", "docs/b.txt", "../x")
        zip(File(this, "locked.zip"), "pw", "c.txt")
        // A split set: split.zip with split.z01 beside it (zip4j's smallest part is 64 KiB).
        File(this, "big.bin").writeBytes(Random(1).nextBytes(100_000))
        ZipFile(File(this, "split.zip")).createSplitZipFile(listOf(File(this, "big.bin")), ZipParameters(), true, 65_536)
        // The source is removed so that only the set remains, and a big.bin found later can only
        // come from extraction.
        File(this, "big.bin").delete()
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() {
        // Settings are reset before Koin stops, because settings() needs the graph.
        settings(AppSettings())
        stopKoin()
    }

    /**
     * With a null password the entries are plain. With a password, every entry gets ZIP_STANDARD
     * encryption.
     */
    private fun zip(file: File, password: String?, vararg names: String) = ZipOutputStream(file.outputStream(), password?.toCharArray()).use { zip ->
        names.forEach { name ->
            zip.putNextEntry(ZipParameters().apply {
                fileNameInZip = name
                if (password != null) { isEncryptFiles = true; encryptionMethod = EncryptionMethod.ZIP_STANDARD }
            })
            zip.write(name.toByteArray())
            zip.closeEntry()
        }
    }
    private fun waitShown(text: String) = compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /** Whether [path] is a file that holds [text] yet: a task makes each file before it writes the bytes. */
    private fun holds(path: String, text: String) = File(root, path).let { it.isFile && it.readText() == text }
    private fun openArchive(name: String) {
        waitShown(name)
        // The name alone may match more than one node, so the clickable one is the list entry.
        compose.onNode(hasText(name) and hasClickAction()).performClick()
    }

    @Test
    fun extractAllAndTheSelectedEntryAsTasksIntoTheArchivesSubfolderNeverOutsideIt() {
        openArchive("pack.zip")
        waitShown("docs/b.txt")
        compose.onNodeWithText("Extract all").performClick()
        // With the default settings, the entries go into a subfolder named after the archive, here
        // pack.
        compose.waitUntil(20_000) { holds("pack/docs/b.txt", "docs/b.txt") && holds("pack/a.txt", "a.txt") }
        assertEquals("docs/b.txt", File(root, "pack/docs/b.txt").readText())
        // The "../x" entry was not written beside the subfolder.
        assertFalse(File(root, "x").exists())

        File(root, "pack").deleteRecursively()
        compose.onNodeWithText("Select entries").performClick()
        // The checkbox for docs/b.txt is found by position: the toggleable node whose
        // top-to-bottom range holds the vertical centre of the entry's text.
        val y = compose.onNode(hasText("docs/b.txt")).fetchSemanticsNode().boundsInRoot.center.y
        val boxes = compose.onAllNodes(isToggleable())
        boxes[boxes.fetchSemanticsNodes().indexOfFirst { y in it.boundsInRoot.top..it.boundsInRoot.bottom }].performClick()
        compose.onNodeWithText("Extract selected").performClick()
        compose.waitUntil(20_000) { File(root, "pack/docs/b.txt").isFile }
        // Only the selected entry was extracted.
        assertFalse(File(root, "pack/a.txt").exists())
    }

    /** The settings store outlives a test in this JVM, so each test that changes it sets all of it and tearDown resets it. */
    private fun settings(s: AppSettings) = runBlocking { AppGraph.settingsRepository.updateSettings { s } }

    @Test
    fun aTappedEntryOpensFromTheCacheAndOneThatLeavesTheArchiveShowsASnackbar() {
        // With built-in viewers preferred, a text entry opens in TextEditorActivity.
        settings(AppSettings(preferBuiltInViewers = true))
        openArchive("pack.zip")
        waitShown("docs/b.txt")
        compose.onNodeWithText("docs/b.txt").performClick()
        val app = shadowOf(compose.activity.application)
        // The entry is opened in the background, so the test waits for the started activity.
        compose.waitUntil(20_000) { app.peekNextStartedActivity() != null }
        val opened = app.nextStartedActivity
        assertEquals(TextEditorActivity::class.java.name, opened.component!!.className)
        assertEquals("content", opened.data!!.scheme)
        // Reading the content URI through the resolver gives the entry's own bytes.
        assertEquals("docs/b.txt", compose.activity.contentResolver.openInputStream(opened.data!!)!!.use { String(it.readBytes()) })

        compose.onNodeWithText("../x").performClick()
        waitShown("Cannot open x")
        // Nothing named x appears one level above the storage root.
        assertFalse(File(root.parentFile, "x").exists())
    }

    @Test
    fun aSplitSetExtractsIntoTheArchivesFolderWithExtractIntoSubfolderOff() {
        // With the subfolder off, files land directly in the storage root.
        settings(AppSettings(extractIntoSubfolder = false))
        openArchive("split.zip")
        waitShown("big.bin")
        compose.onNodeWithText("Extract all").performClick()
        compose.waitUntil(20_000) { File(root, "big.bin").length() == 100_000L }
        // The same seed regenerates the bytes that went into the set.
        assertEquals(Random(1).nextBytes(100_000).toList(), File(root, "big.bin").readBytes().toList())
        assertFalse(File(root, "split").exists())
        // The set itself stays where it is.
        assertTrue(File(root, "split.z01").exists())
    }

    @Test
    fun anEncryptedZipAsksForThePasswordAndAWrongOneListsAndWritesNothing() {
        openArchive("locked.zip")
        waitShown("Password required")
        compose.onNode(hasSetTextAction()).performTextReplacement("wrong")
        // After a wrong password the dialog comes back, and nothing is listed.
        compose.onNodeWithText("OK").performClick()
        waitShown("Password required")
        compose.onNode(hasText("c.txt")).assertDoesNotExist()
        compose.onNode(hasSetTextAction()).performTextReplacement("pw")
        compose.onNodeWithText("OK").performClick()
        waitShown("c.txt")
        compose.onNodeWithText("Extract all").performClick()
        // Extraction runs as a task, so the test waits until the file holds its text.
        compose.waitUntil(20_000) { holds("locked/c.txt", "c.txt") }
        assertEquals("c.txt", File(root, "locked/c.txt").readText())
    }
}
