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
import app.fluffy.MainActivity
import app.fluffy.stubs.AndroidKeyStoreStub
import java.io.File
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArchiveScreenTest {
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        zip(File(this, "pack.zip"), null, "a.txt", "docs/b.txt", "../x")
        zip(File(this, "locked.zip"), "pw", "c.txt")
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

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
    private fun openArchive(name: String) {
        waitShown(name)
        compose.onNode(hasText(name) and hasClickAction()).performClick()
    }

    @Test
    fun extractAllAndTheSelectedEntryAsTasksIntoTheArchivesSubfolderNeverOutsideIt() {
        openArchive("pack.zip")
        waitShown("docs/b.txt")
        compose.onNodeWithText("Extract all").performClick()
        compose.waitUntil(20_000) { File(root, "pack/docs/b.txt").isFile && File(root, "pack/a.txt").isFile }
        assertEquals("docs/b.txt", File(root, "pack/docs/b.txt").readText())
        assertFalse(File(root, "x").exists())

        File(root, "pack").deleteRecursively()
        compose.onNodeWithText("Select entries").performClick()
        val y = compose.onNode(hasText("docs/b.txt")).fetchSemanticsNode().boundsInRoot.center.y
        val boxes = compose.onAllNodes(isToggleable())
        boxes[boxes.fetchSemanticsNodes().indexOfFirst { y in it.boundsInRoot.top..it.boundsInRoot.bottom }].performClick()
        compose.onNodeWithText("Extract selected").performClick()
        compose.waitUntil(20_000) { File(root, "pack/docs/b.txt").isFile }
        assertFalse(File(root, "pack/a.txt").exists())
    }

    @Test
    fun anEncryptedZipAsksForThePasswordAndAWrongOneListsAndWritesNothing() {
        openArchive("locked.zip")
        waitShown("Password required")
        compose.onNode(hasSetTextAction()).performTextReplacement("wrong")
        compose.onNodeWithText("OK").performClick()
        waitShown("Password required")
        compose.onNode(hasText("c.txt")).assertDoesNotExist()
        compose.onNode(hasSetTextAction()).performTextReplacement("pw")
        compose.onNodeWithText("OK").performClick()
        waitShown("c.txt")
        compose.onNodeWithText("Extract all").performClick()
        compose.waitUntil(20_000) { File(root, "locked/c.txt").isFile }
        assertEquals("c.txt", File(root, "locked/c.txt").readText())
    }
}
