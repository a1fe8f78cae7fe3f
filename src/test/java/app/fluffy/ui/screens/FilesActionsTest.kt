/*
 * Exercises the Files screen's actions by driving the Compose UI and then checking the result on
 * disk: new folder, rename, copy and move into a local folder and into an FTP connection, and zip
 * with and without a password. Each seed file holds its own relative path as text, so a copy's
 * content shows which file it came from. Rows are found by scrolling the folder's list, and a row
 * is ticked by matching its checkbox by vertical position, since the name and the box are separate
 * nodes. Koin is stopped after each test.
 */
package app.fluffy.ui.screens

import android.content.Context
import android.os.Environment
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.fluffy.MainActivity
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteProtocol
import app.fluffy.remote.TestServers
import app.fluffy.stubs.AndroidKeyStoreStub
import java.io.File
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilesActionsTest {
    /**
     * Written during construction, before the compose rule launches the activity; every file's
     * text is its path, so a.txt holds "a.txt".
     */
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        listOf("b-dir/x.txt", "b-dir/y.txt", "c-dir/z.txt", "a.txt", "b.txt").forEach {
            File(this, it).apply { parentFile!!.mkdirs(); writeText(it) }
        }
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    /**
     * Polls for up to 20 s until a node has exactly this text.
     */
    private fun waitShown(text: String) = compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /** Waits until the folder's list has an entry [name] and scrolls to it. */
    private fun waitListed(name: String) = compose.waitUntil(60_000) {
        // The last scrollable node is the folder's list (the quick access row comes first).
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(name)) }.isSuccess
    }
    /** Whether [path] is a file that holds [text] yet: a task makes each file before it writes the bytes. */
    private fun holds(path: String, text: String) = File(root, path).let { it.isFile && it.readText() == text }
    /**
     * For each name, waits until its row is listed, then clicks the checkbox on the same row, so
     * several names build up one selection.
     */
    private fun select(vararg names: String) = names.forEach { name ->
        waitListed(name)
        // The checkbox on the name's row.
        val y = compose.onNode(hasText(name) and hasClickAction()).fetchSemanticsNode().boundsInRoot.center.y
        // Toggleable nodes are the row checkboxes; the wanted one is the first whose top-to-bottom
        // range contains the centre y of the name's text.
        val boxes = compose.onAllNodes(isToggleable())
        boxes[boxes.fetchSemanticsNodes().indexOfFirst { y in it.boundsInRoot.top..it.boundsInRoot.bottom }].performClick()
    }
    /**
     * Finds a text field by its label and replaces whatever it holds.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    /**
     * Restricts the match to a dialog, so an entry with the same name in the list behind it is not
     * hit.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    @Test
    fun newFolderIgnoresABlankNameAndRenameRenamesTheSelectedFile() {
        // A blank name must be refused: after OK with two spaces, the "Create New Folder" dialog
        // is still open.
        compose.onNodeWithContentDescription("New Folder").performClick()
        type("Folder name", "  ")
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Create New Folder").assertExists()
        type("Folder name", "new-dir")
        compose.onNodeWithText("OK").performClick()
        waitListed("new-dir")
        assertTrue(File(root, "new-dir").isDirectory)

        select("a.txt")
        compose.onNodeWithText("Rename").performClick()
        type("New name", "renamed.txt")
        compose.onNodeWithText("OK").performClick()
        waitListed("renamed.txt")
        // The renamed file still holds "a.txt", so it is the same file under a new name and not a
        // new file.
        assertEquals("a.txt", File(root, "renamed.txt").readText())
        assertFalse(File(root, "a.txt").exists())
    }

    @Test
    fun copyAndMoveAFolderWithTwoFilesIntoALocalFolderAndIntoAnFtpConnection() {
        runBlocking {
            // Stores an FTP connection named Box before the screen needs it, so it shows up as a
            // destination in the picker; runBlocking waits for the add to finish.
            RemoteConnectionRepository(ApplicationProvider.getApplicationContext<Context>()).add(TestServers.connection(RemoteProtocol.FTP).copy(name = "Box"))
        }
        select("b-dir")
        compose.onNodeWithText("Copy\u2026").performClick()
        // Chooses c-dir as the copy's destination in the picker dialog.
        inDialog("c-dir").performClick()
        compose.onNodeWithText("Choose").performClick()
        // Copying runs as a task, so the test waits until both files exist with their full
        // contents.
        compose.waitUntil(20_000) { holds("c-dir/b-dir/y.txt", "b-dir/y.txt") && holds("c-dir/b-dir/x.txt", "b-dir/x.txt") }
        assertEquals("b-dir/y.txt", File(root, "c-dir/b-dir/y.txt").readText())
        // A copy leaves the source folder in place.
        assertTrue(File(root, "b-dir/x.txt").isFile)

        select("b-dir")
        compose.onNodeWithText("Move\u2026").performClick()
        // Chooses the FTP connection as the move's destination.
        inDialog("Box").performClick()
        compose.onNodeWithText("Choose").performClick()
        // The move counts as done once the local source folder is gone.
        compose.waitUntil(20_000) { !File(root, "b-dir").exists() }
        // The FTP test server's directory must now hold the folder with both files, their contents
        // unchanged.
        assertEquals(listOf("x.txt", "y.txt"), File(TestServers.dir("ftp"), "b-dir").list()!!.sorted())
        assertEquals("b-dir/x.txt", File(TestServers.dir("ftp"), "b-dir/x.txt").readText())
    }

    @Test
    fun zipWritesTheSelectionWithAndWithoutAPasswordAndAFailedTaskShowsItsErrorOnTasks() {
        // Selects both files, types a name without extension and an optional password;
        // performTextInput("") leaves the password field empty.
        fun zip(name: String, password: String) {
            select("a.txt", "b.txt")
            compose.onNodeWithText("Zip").performClick()
            type("Filename", name)
            compose.onNode(hasSetTextAction() and hasText("Password (optional)")).performTextInput(password)
            compose.onNodeWithText("OK").performClick()
        }
        // ".zip" is appended to the typed name, which is why the list is awaited for plain.zip.
        zip("plain", "")
        waitListed("plain.zip")
        // The plain archive holds both files by bare name and is not encrypted.
        ZipFile(File(root, "plain.zip")).use { zip ->
            assertEquals(listOf("a.txt", "b.txt"), zip.fileHeaders.map { it.fileName }.sorted())
            assertFalse(zip.isEncrypted)
        }
        zip("secret", "pw")
        waitListed("secret.zip")
        // Opening with "pw" and reading b.txt back shows the password was applied.
        ZipFile(File(root, "secret.zip"), "pw".toCharArray()).use { zip ->
            assertTrue(zip.isEncrypted)
            assertEquals("b.txt", zip.getInputStream(zip.getFileHeader("b.txt")).bufferedReader().readText())
        }

        // A third zip with the existing name fails. The Tasks screen must show FAILED with the
        // error, and the earlier secret.zip task must still be listed.
        zip("plain", "")
        compose.onNodeWithText("Tasks").performClick()
        waitShown("FAILED")
        compose.onNodeWithText("plain.zip already exists").assertExists()
        compose.onNodeWithText("Zip secret.zip").assertExists()
    }
}
