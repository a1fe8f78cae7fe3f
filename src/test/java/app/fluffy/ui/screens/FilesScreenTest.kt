/*
 * Tests how the Files screen lists and shows storage. It covers ordering with item counts, opening
 * a folder and going back, hidden files, deleting with and without the trash, the Details dialog,
 * quick access, bookmarks, a tree picked with the system picker, and storage info. Settings are
 * written through the repository, and each test waits until the browser's view model holds them,
 * so later assertions see the new settings. The seeded root adds a 3×2 PNG and a symbolic link to
 * a missing file for the image and unreadable-size cases. FolderDocumentsProvider serves the
 * picked tree's documents from a local folder.
 */
package app.fluffy.ui.screens

import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.hasAnyAncestor
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import app.fluffy.data.repository.AppSettings
import app.fluffy.data.repository.Bookmark
import app.fluffy.data.repository.BookmarksRepository
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.util.TrashManager
import app.fluffy.util.UiFormat
import app.fluffy.viewmodel.FileBrowserViewModel
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilesScreenTest {
    /**
     * Built before the rule launches the activity; each text file holds its relative path, so
     * a.txt and b.txt are 5 bytes each.
     */
    private val root = Environment.getExternalStorageDirectory().apply {
        AndroidKeyStoreStub.install()
        listOf("b-dir/x.txt", "b-dir/y.txt", "c-dir/z.txt", "a.txt", "b.txt", ".hidden").forEach {
            File(this, it).apply { parentFile!!.mkdirs(); writeText(it) }
        }
        // An all-black 3×2 PNG, whose details must read "3 × 2".
        ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", File(this, "pic.png"))
        // A link whose target was never created, so the file it names cannot be read.
        Files.createSymbolicLink(File(this, "gone.txt").toPath(), File(this, "missing").toPath())
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    /**
     * With substring set, matches nodes whose text contains the given text.
     */
    private fun shown(text: String, substring: Boolean = false) = compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
    /**
     * With yes = false, waits up to 20 s for the text to disappear instead.
     */
    private fun waitShown(text: String, yes: Boolean = true, substring: Boolean = false) = compose.waitUntil(20_000) { shown(text, substring) == yes }
    /**
     * Top edge of the only node with this text, used to compare list positions.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /**
     * Replaces the whole settings with s, then waits until the view model's settings equal s, so
     * the list has been reloaded with them.
     */
    private fun settings(s: AppSettings) {
        runBlocking { AppGraph.settingsRepository.updateSettings { s } }
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        compose.waitUntil(20_000) { vm.appSettings.value == s }
    }

    @Test
    fun listsFoldersFirstWithCountsAndOpensAFolderAndGoesBack() {
        settings(AppSettings())
        // "2 items" is b-dir with x.txt and y.txt, and "1 item" is c-dir with z.txt.
        waitShown("2 items")
        waitShown("1 item")
        // Folders come before files, each group in name order.
        assertTrue(top("b-dir") < top("c-dir") && top("c-dir") < top("a.txt") && top("a.txt") < top("b.txt"))

        compose.onNodeWithText("b-dir").performClick()
        waitShown("x.txt")
        assertFalse(shown("a.txt"))

        // Back is sent through the dispatcher on the UI thread and must return to the root
        // listing.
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
        // Checkboxes follow the list order, so with folders first, index 2 is the first file.
        compose.onAllNodes(isToggleable())[2].performClick() // b-dir, c-dir, a.txt
        compose.onNodeWithText("Delete").performClick()
        waitShown("a.txt", false)
        // The trash holds exactly one entry for the deleted file: a folder with the file and the
        // origin file beside it.
        assertEquals("a.txt", trash.listFiles()!!.single().list()!!.single { it != TrashManager.ORIGIN_FILENAME })

        settings(AppSettings(enableTrash = false))
        // a.txt is gone now, so index 2 is b.txt.
        compose.onAllNodes(isToggleable())[2].performClick() // b-dir, c-dir, b.txt
        compose.onNodeWithText("Delete").performClick()
        waitShown("b.txt", false)
        assertFalse(File(root, "b.txt").exists())
        // With the trash off, b.txt is removed outright and the trash still holds only a.txt's
        // entry.
        assertEquals(1, trash.list()!!.size)
    }

    /**
     * Selects the named items through the view model rather than their checkboxes, then opens
     * Details and waits up to 30 s for its Close button.
     */
    private fun details(vararg names: String) {
        settings(AppSettings())
        waitShown("a.txt")
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        names.forEach { vm.select(Uri.fromFile(File(root, it)), true) }
        compose.onNodeWithText("Details").performClick()
        compose.waitUntil(30_000) { shown("Close") } // the first reading loads the image and metadata classes
    }
    /**
     * Whether a node inside a dialog has exactly this text.
     */
    private fun inDialog(text: String) = compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun detailsOfAnImageShowItsPropertiesAndDimensionsAndClose() {
        details("pic.png")
        // The expected size is formatted by UiFormat, so the check follows whatever format the
        // screen uses.
        listOf("pic.png", UiFormat.formatSize(File(root, "pic.png").length()), "image/png", "3 \u00d7 2").forEach { assertTrue(it, inDialog(it)) }
        compose.onNodeWithText("Close").performClick()
        waitShown("Close", false)
    }

    @Test
    fun detailsOfAFolderCountItsItems() {
        details("b-dir")
        // b-dir holds two files, so Items reads 2.
        assertTrue(inDialog("Items") && inDialog("2"))
    }

    @Test
    fun detailsOfSeveralItemsSumThem() {
        details("b-dir", "a.txt", "b.txt")
        // Total size is a.txt plus b.txt at 5 bytes each; b-dir counts as a folder and adds
        // nothing to the 10 B.
        listOf("Folders: 1", "Files: 2", "Total size: 10 B").forEach { assertTrue(it, inDialog(it)) }
    }

    @Test
    fun detailsLeaveAnUnreadableSizeOut() {
        details("gone.txt")
        assertTrue(inDialog("gone.txt"))
        // The dangling link is shown by name, but with no Size row.
        assertFalse(inDialog("Size"))
    }
    @Test
    fun quickAccessListsTheStorageRootAndTheStandardFoldersThatExist() {
        // Download is made here, while Pictures never exists and so must not be offered.
        File(root, "Download/d.txt").apply { parentFile!!.mkdirs(); writeText("d") }
        waitShown("b-dir")
        compose.onNodeWithText("b-dir").performClick()
        compose.onNodeWithText("Internal storage").assertExists()
        assertFalse(shown("Pictures"))
        compose.onNodeWithText("Download").performClick()
        waitShown("d.txt")
    }

    @Test
    fun aBookmarkIsNamedSurvivesARecreateOpensItsFolderAndIsRemoved() {
        fun addBookmark(name: String) {
            compose.onNodeWithContentDescription("Add bookmark").performClick()
            compose.onNode(hasSetTextAction()).performTextInput(name)
            compose.onNodeWithText("OK").performClick()
        }
        waitShown("b-dir")
        compose.onNodeWithText("b-dir").performClick()
        // A blank name must add nothing; the repository below ends up with Bee only.
        addBookmark("  ")
        addBookmark("Bee")
        waitShown("Bee")
        val repository = AppGraph.get<BookmarksRepository>()
        // A bookmark stores its name and the folder's file URI as a string.
        assertEquals(listOf(Bookmark("Bee", Uri.fromFile(File(root, "b-dir")).toString())), runBlocking { repository.bookmarks.first() })

        // Recreating the activity checks that the bookmark was persisted and is shown again.
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("Internal storage").performClick()
        waitShown("a.txt")
        compose.onNodeWithText("Bee").performClick()
        waitShown("x.txt")
        // In removal mode, tapping Bee removes it instead of opening it; x.txt still shown means
        // the screen stayed in b-dir.
        compose.onNodeWithContentDescription("Remove bookmarks").performClick()
        compose.onNodeWithText("Bee").performClick()
        waitShown("Bee", false)
        assertTrue(shown("x.txt"))
    }

    @Test
    fun aTreePickedWithTheSystemPickerListsItsFiles() {
        // The tree lives in the app's cache folder, away from the seeded storage root.
        val tree = File(compose.activity.cacheDir, "tree").apply { mkdirs(); File(this, "picked.txt").writeText("p") }
        // Registers the provider under the authority that the tree URI below names.
        Robolectric.setupContentProvider(FolderDocumentsProvider::class.java, "test.documents")
        // With the in-app picker off, the button must start the system tree picker.
        settings(AppSettings(alwaysUseInAppFolderPicker = false))
        compose.onNodeWithText("Pick SAF Folder").performClick()
        val activity = shadowOf(compose.activity)
        // Robolectric records the started activity instead of running it, so the test answers the
        // request itself.
        val request = activity.nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        // Returns a tree URI whose document id is the folder's path, which FolderDocumentsProvider
        // resolves back to the folder.
        activity.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(DocumentsContract.buildTreeDocumentUri("test.documents", tree.path)))
        waitShown("picked.txt")
        assertFalse(shown("a.txt"))
    }

    @Test
    fun storageInfoShowsOnlyWithShowStorageInfo() {
        settings(AppSettings(showStorageInfo = true))
        // The storage line is matched by the " free of " part, since the sizes around it vary.
        waitShown(" free of ", substring = true)
        settings(AppSettings(showStorageInfo = false))
        waitShown(" free of ", false, substring = true)
    }
}

/** Serves local folders under DocumentsContract's tree URIs, a document's id being its path, as a documents provider does. */
class FolderDocumentsProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * A URI whose last segment is "children" gets one row per file in the folder; any other URI
     * gets a single row for the document itself. Each row fills the requested columns in order,
     * with null for unknown columns.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) = MatrixCursor(projection).apply {
        // The document id is taken as a path on disk.
        val file = File(DocumentsContract.getDocumentId(uri))
        (if (uri.lastPathSegment == "children") file.listFiles()!!.toList() else listOf(file)).forEach { f ->
            addRow(projection!!.map {
                when (it) {
                    Document.COLUMN_DOCUMENT_ID -> f.path
                    Document.COLUMN_DISPLAY_NAME -> f.name
                    // Any file that is not a folder is reported as plain text.
                    Document.COLUMN_MIME_TYPE -> if (f.isDirectory) Document.MIME_TYPE_DIR else "text/plain"
                    Document.COLUMN_SIZE -> f.length()
                    Document.COLUMN_LAST_MODIFIED -> f.lastModified()
                    else -> null
                }
            })
        }
    }
    /**
     * Writes and type lookups do nothing, so the provider serves reads only.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
