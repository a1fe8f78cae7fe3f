/*
 * Drives TextEditorActivity under Robolectric with Compose test finders. Each test writes a file
 * in the app's files folder, launches the activity with an ACTION_EDIT intent for that file's URI,
 * waits for the text to appear and then works through the on-screen controls. The helpers poll the
 * semantics tree, or the file's bytes, for up to ten seconds, because loading and saving finish
 * after the triggering call returns. saveAndAwait compares exact bytes, so the charset used for
 * writing is checked as well as the text.
 */
package app.fluffy.ui.viewers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.fluffy.stubs.AndroidKeyStoreStub
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextEditorActivityTest {
    /**
     * Runs in the constructor, so the provider is registered before any activity starts. install()
     * adds it only when no provider named AndroidKeyStore exists, so each new test instance adds
     * it once.
     */
    init { AndroidKeyStoreStub.install() }

    /**
     * An empty rule launches nothing itself, so each test can start the activity with its own
     * intent through open().
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Stops Koin's global context, so no state from one launch carries over to the next test.
     */
    @After fun tearDown() { stopKoin() }

    private fun open(file: File): ActivityScenario<Activity> =
        ActivityScenario.launch(Intent(Intent.ACTION_EDIT, Uri.fromFile(file)).setClass(context, TextEditorActivity::class.java))

    private fun file(name: String, bytes: ByteArray) = File(context.filesDir, name).apply { writeBytes(bytes) }

    /**
     * Matches any node that contains the text as a substring. When 10 s pass without a match,
     * waitUntil throws and the test fails.
     */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Requiring a set-text action picks the editable field and excludes plain labels that show the
     * same words.
     */
    private fun editor(text: String) = compose.onNode(hasSetTextAction() and hasText(text, substring = true))

    private fun saveAndAwait(file: File, expected: ByteArray) {
        compose.onNodeWithContentDescription("Save").performClick()
        // contentEquals compares bytes, so a file written in the wrong encoding fails even when
        // its text would read the same.
        compose.waitUntil(10_000) { file.readBytes().contentEquals(expected) }
    }

    @Test
    fun editsUndoesRedoesReplacesAllAndSavesUtf8() {
        val file = file("notes.txt", "héllo wörld\nhello again\n".toByteArray())
        open(file).use {
            awaitText("hello again")
            // The whole content is replaced in one action, the old text plus a line, so one Undo
            // brings back the loaded text.
            editor("hello again").performTextReplacement("héllo wörld\nhello again\nHello\n")
            // The asterisk marks unsaved changes. After Undo it is gone, because the text equals
            // the loaded text again.
            compose.onNodeWithText("*").assertExists()
            compose.onNodeWithContentDescription("Undo").performClick()
            awaitText("héllo wörld\nhello again\n")
            compose.onNodeWithText("*").assertDoesNotExist()
            compose.onNodeWithContentDescription("Redo").performClick()
            awaitText("Hello\n")
            compose.onNodeWithContentDescription("Find and replace").performClick()
            compose.onNodeWithText("Find").performTextInput("hello")
            compose.onNodeWithText("Replace with").performTextInput("bye")
            compose.onNodeWithText("Replace all").performClick()
            awaitText("bye again\nbye\n")
            // "hello" and "Hello" both become "bye" while "héllo" stays, so the find ignores case
            // but not accents. In UTF-8, é and ö take two bytes each.
            saveAndAwait(file, "héllo wörld\nbye again\nbye\n".toByteArray(Charsets.UTF_8))
            compose.onNodeWithText("*").assertDoesNotExist()
        }
    }

    @Test
    fun opensLatin1AfterTheCharsetWarningAndSavesInIt() {
        // In ISO-8859-1 the é is the single byte 0xE9, which is invalid as UTF-8. That is why a
        // charset choice shows before the text.
        val file = file("latin.txt", "café\n".toByteArray(Charsets.ISO_8859_1))
        open(file).use {
            awaitText("ISO-8859-1")
            compose.onNodeWithText("ISO-8859-1").performClick()
            awaitText("café")
            editor("café").performTextReplacement("café crème\n")
            // The save keeps the chosen charset: each é is written as one byte.
            saveAndAwait(file, "café crème\n".toByteArray(Charsets.ISO_8859_1))
        }
    }

    @Test
    fun backWithUnsavedChangesAsksBeforeLeaving() {
        open(file("a.txt", "abc".toByteArray())).use { scenario ->
            awaitText("abc")
            editor("abc").performTextReplacement("abcd")
            // The toolbar Back and the system back both must raise the confirmation. Cancel closes
            // the dialog, and the activity keeps running until Discard is chosen.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.onNodeWithText("Cancel").performClick()
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText("Discard changes?").assertExists()
            scenario.onActivity { assertFalse(it.isFinishing) }
            compose.onNodeWithText("Discard").performClick()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun aFileOverTwoMebibytesShowsTheError() {
        // 2 × 1024 × 1024 + 1 = 2,097,153 bytes, one byte past the limit.
        open(file("big.txt", ByteArray(2 * 1024 * 1024 + 1) { 'a'.code.toByte() })).use {
            awaitText("File too large to edit (over 2 MiB)")
        }
    }
}
