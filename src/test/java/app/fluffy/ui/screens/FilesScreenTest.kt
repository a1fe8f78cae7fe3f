package app.fluffy.ui.screens

import android.os.Environment
import androidx.compose.ui.test.hasText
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
import app.fluffy.viewmodel.FileBrowserViewModel
import java.io.File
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
}
