/*
 * Drives the duplicates screen end to end under Robolectric. The test seeds external storage,
 * opens the Duplicates tab and checks the groups the view model reports. It then keeps one file of
 * each group, deletes the rest through the confirmation dialog and checks what is left on disk.
 * The files are written while the test instance is built, before the compose rule launches
 * MainActivity, so the first scan sees them. Koin's global context is stopped after each test so
 * the next launch starts from none.
 */
package app.fluffy.ui.screens

import android.os.Environment
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.fluffy.MainActivity
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.util.TrashManager
import app.fluffy.viewmodel.DuplicatesViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuplicatesScreenTest {
    // Two groups of the same size told apart by content, one of them across subfolders; z.txt has
    // that size but other content; the copy in the trash folder is not scanned.
    private val files = mapOf(
        "photo.jpg" to "AAAA", "sub/deep/photo (1).jpg" to "AAAA", "sub/photo.jpg" to "AAAA",
        "x.txt" to "BBBB", "y.txt" to "BBBB", "z.txt" to "CCCC", "${TrashManager.TRASH_FOLDER}/t/x.txt" to "BBBB",
    )
    /**
     * Runs during construction, so the keystore stub is in place and the files exist before the
     * activity starts; mkdirs is needed for nested paths such as sub/deep.
     */
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        files.forEach { (path, text) -> File(this, path).apply { parentFile!!.mkdirs(); writeText(text) } }
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    /**
     * Polls the semantics tree for up to 20 s until a node has exactly this text; waitUntil throws
     * if it never appears.
     */
    private fun waitShown(text: String) = compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun findsTheGroupsKeepsOneOfEachAndDeletesTheRest() {
        // Waits for the file list's first load before switching tabs.
        waitShown("photo.jpg")
        compose.onNodeWithText("Duplicates").performClick()
        waitShown("Keep best")
        val vm = ViewModelProvider(compose.activity)[DuplicatesViewModel::class.java]
        // Names are sorted within each group and the groups put in a set, so neither order
        // matters. photo.jpg appears twice because only names are compared. z.txt (same size,
        // other content) and the trash copy must form no group.
        assertEquals(
            setOf(listOf("photo (1).jpg", "photo.jpg", "photo.jpg"), listOf("x.txt", "y.txt")),
            vm.state.value.result!!.groups.map { it.names.sorted() }.toSet(),
        )

        // Keep best on each group selects all but one file: 2 of the three photos plus 1 of the
        // two texts gives "3 selected".
        compose.onAllNodesWithText("Keep best").apply { get(0).performClick(); get(1).performClick() }
        waitShown("3 selected")
        compose.onNodeWithText("Delete").performClick()
        // The second Delete is the dialog's confirm button; the dialog ancestor tells it apart
        // from the toolbar's Delete.
        compose.onNode(hasText("Delete") and hasAnyAncestor(isDialog())).performClick()
        waitShown("No duplicates found")
        // Map insertion order gives the expected order. Paths starting with a dot are left out
        // here, and the trash copy is checked on its own below.
        assertEquals(listOf("photo.jpg", "x.txt", "z.txt"), files.keys.filter { File(root, it).exists() && !it.startsWith(".") })
        assertEquals(true, File(root, "${TrashManager.TRASH_FOLDER}/t/x.txt").exists())

        // Back from the duplicates screen must return to the file list.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitShown("photo.jpg")
    }
}
