package app.fluffy.ui.screens

import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import app.fluffy.data.repository.AppSettings
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.util.TrashManager
import app.fluffy.util.UiFormat
import app.fluffy.viewmodel.FileBrowserViewModel
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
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
class FilesScreenTest {
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        listOf("b-dir/x.txt", "b-dir/y.txt", "c-dir/z.txt", "a.txt", "b.txt", ".hidden").forEach {
            File(this, it).apply { parentFile!!.mkdirs(); writeText(it) }
        }
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", File(this, "pic.png"))
        Files.createSymbolicLink(File(this, "gone.txt").toPath(), File(this, "missing").toPath())
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    private fun waitShown(text: String, yes: Boolean = true) = compose.waitUntil(5_000) { shown(text) == yes }
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun settings(s: AppSettings) {
        runBlocking { AppGraph.settingsRepository.updateSettings { s } }
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        compose.waitUntil(5_000) { vm.appSettings.value == s }
    }

    @Test
    fun listsFoldersFirstWithCountsAndOpensAFolderAndGoesBack() {
        settings(AppSettings())
        waitShown("2 items")
        waitShown("1 item")
        assertTrue(top("b-dir") < top("c-dir") && top("c-dir") < top("a.txt") && top("a.txt") < top("b.txt"))

        compose.onNodeWithText("b-dir").performClick()
        waitShown("x.txt")
        assertFalse(shown("a.txt"))

        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitShown("a.txt")
        assertFalse(shown("x.txt"))
    }

    @Test
    fun hiddenFilesShowOnlyWithShowHidden() {
        settings(AppSettings())
        waitShown("a.txt")
        assertFalse(shown(".hidden"))

        settings(AppSettings(showHidden = true))
        waitShown(".hidden")
    }

    @Test
    fun deleteMovesIntoTheTrashWithEnableTrashAndRemovesWithout() {
        val trash = File(root, TrashManager.TRASH_FOLDER)
        settings(AppSettings(enableTrash = true))
        waitShown("a.txt")
        compose.onAllNodes(isToggleable())[2].performClick() // b-dir, c-dir, a.txt
        compose.onNodeWithText("Delete").performClick()
        waitShown("a.txt", false)
        assertEquals("a.txt", trash.listFiles()!!.single().list()!!.single { it != TrashManager.ORIGIN_FILENAME })

        settings(AppSettings(enableTrash = false))
        compose.onAllNodes(isToggleable())[2].performClick() // b-dir, c-dir, b.txt
        compose.onNodeWithText("Delete").performClick()
        waitShown("b.txt", false)
        assertFalse(File(root, "b.txt").exists())
        assertEquals(1, trash.list()!!.size)
    }

    private fun details(vararg names: String) {
        settings(AppSettings())
        waitShown("a.txt")
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        names.forEach { vm.select(Uri.fromFile(File(root, it)), true) }
        compose.onNodeWithText("Details").performClick()
        compose.waitUntil(30_000) { shown("Close") } // the first reading loads the image and metadata classes
    }
    private fun inDialog(text: String) = compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun detailsOfAnImageShowItsPropertiesAndDimensionsAndClose() {
        details("pic.png")
        listOf("pic.png", UiFormat.formatSize(File(root, "pic.png").length()), "image/png", "3 \u00d7 2").forEach { assertTrue(it, inDialog(it)) }
        compose.onNodeWithText("Close").performClick()
        waitShown("Close", false)
    }

    @Test
    fun detailsOfAFolderCountItsItems() {
        details("b-dir")
        assertTrue(inDialog("Items") && inDialog("2"))
    }

    @Test
    fun detailsOfSeveralItemsSumThem() {
        details("b-dir", "a.txt", "b.txt")
        listOf("Folders: 1", "Files: 2", "Total size: 10 B").forEach { assertTrue(it, inDialog(it)) }
    }

    @Test
    fun detailsLeaveAnUnreadableSizeOut() {
        details("gone.txt")
        assertTrue(inDialog("gone.txt"))
        assertFalse(inDialog("Size"))
    }
}
