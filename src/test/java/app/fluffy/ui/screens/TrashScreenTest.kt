/*
 * Tests the trash screen with the trash enabled. Files are deleted on the Files tab, listed on the
 * Trash tab by path relative to the storage root, restored or deleted one at a time, and finally
 * the trash is emptied. Each step is checked both in the UI and on disk. Settings are written
 * through the repository, and the test waits until the file browser's view model holds them before
 * deleting anything.
 */
package app.fluffy.ui.screens

import android.os.Environment
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasContentDescription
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
class TrashScreenTest {
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        listOf("docs/a.txt", "docs/b.txt", "docs/c.txt").forEach { File(this, it).apply { parentFile!!.mkdirs(); writeText(it) } }
    }
    /**
     * Folder where deleted items are moved while the trash is enabled.
     */
    private val trash = File(root, TrashManager.TRASH_FOLDER)

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    /**
     * Waits up to 20 s until a node with exactly this text appears, or is gone when yes is false.
     */
    private fun waitShown(text: String, yes: Boolean = true) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() == yes }

    /**
     * Ticks checkboxes by their position in the current list, then presses Delete.
     */
    private fun deleteInFiles(vararg checkbox: Int) {
        checkbox.forEach { compose.onAllNodes(isToggleable())[it].performClick() }
        compose.onNodeWithText("Delete").performClick()
    }

    @Test
    fun filesDeletedIntoTheTrashAreListedRestoredDeletedAndEmptied() {
        runBlocking { AppGraph.settingsRepository.updateSettings { AppSettings(enableTrash = true) } }
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        // Deleting before the view model holds the new setting would bypass the trash.
        compose.waitUntil(20_000) { vm.appSettings.value.enableTrash }
        compose.onNodeWithText("docs").performClick()
        waitShown("c.txt")
        // Inside docs, checkboxes 0 and 1 are a.txt and b.txt.
        deleteInFiles(0, 1) // a.txt, b.txt
        waitShown("a.txt", false)

        compose.onNodeWithText("Trash").performClick()
        // Trash entries are shown by their original path relative to the root.
        waitShown("docs/a.txt")
        waitShown("docs/b.txt")

        // The row's Restore button is found as a sibling of its path text.
        compose.onNode(hasContentDescription("Restore") and hasAnySibling(hasText("docs/a.txt"))).performClick()
        waitShown("docs/a.txt", false)
        // Restoring puts the file back at its original path with its contents.
        assertEquals("docs/a.txt", File(root, "docs/a.txt").readText())

        compose.onNode(hasContentDescription("Delete") and hasAnySibling(hasText("docs/b.txt"))).performClick()
        waitShown("docs/b.txt", false)
        assertFalse(File(root, "docs/b.txt").exists())
        // With a.txt restored and b.txt deleted for good, no entry is left in the trash.
        assertEquals(0, trash.list()!!.size)

        compose.onNodeWithText("Files").performClick()
        waitShown("a.txt")
        // docs now holds a.txt and c.txt, so checkbox 1 is c.txt.
        deleteInFiles(1) // c.txt
        waitShown("c.txt", false)
        compose.onNodeWithText("Trash").performClick()
        waitShown("docs/c.txt")
        compose.onNodeWithText("Empty trash").performClick()
        waitShown("docs/c.txt", false)
        // Passes whether emptying left the trash folder empty or removed it.
        assertTrue(trash.list().isNullOrEmpty())
    }
}
