/*
 * Tests RichTextEditorActivity on HTML and Markdown files. It checks that bolding the selected
 * first word and saving writes each format's own markup, that the link dialog needs both fields,
 * and that back asks first only when there are unsaved changes. Every case goes through edit,
 * which runs the test's block against a launched editor and returns the file's text once the
 * scenario is closed.
 */
package app.fluffy.ui.viewers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.text.TextRange
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.fluffy.stubs.AndroidKeyStoreStub
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
// The default screen: with qualifiers set, Robolectric freezes the link dialog's text fields (issue 8460).
class RichTextEditorActivityTest {
    /**
     * Runs before the rule and before any activity starts.
     */
    init { AndroidKeyStoreStub.install() }
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After fun tearDown() { stopKoin() }

    /** Opens [text] as the file [name] and selects its first word, "Hello". */
    private fun edit(name: String, text: String, block: (ActivityScenario<Activity>) -> Unit): String {
        // The file's extension chooses the format the editor reads and writes.
        val file = File(context.filesDir, name).apply { writeText(text) }
        // An EDIT intent for the file, aimed at the editor class.
        val intent = Intent(Intent.ACTION_EDIT, Uri.fromFile(file), context, RichTextEditorActivity::class.java)
        ActivityScenario.launch<Activity>(intent).use { scenario ->
            compose.waitUntil(10_000) { runCatching { compose.onNodeWithContentDescription("Save").assertExists() }.isSuccess }
            // Characters 0 to 5 of the editor's visible text are "Hello"; the HTML tags are not
            // part of it.
            compose.onNode(hasSetTextAction()).performTextInputSelection(TextRange(0, 5))
            block(scenario)
        }
        // Read after use closes the scenario, so only what was saved counts.
        return file.readText()
    }

    /**
     * Presses Save and waits up to 10 s for the "Saved" message.
     */
    private fun save() {
        compose.onNodeWithContentDescription("Save").performClick()
        compose.waitUntil(10_000) { runCatching { compose.onNodeWithText("Saved").assertExists() }.isSuccess }
    }

    @Test
    fun boldWordIsSavedInTheDocumentsOwnFormat() {
        val bold = { _: ActivityScenario<Activity> -> compose.onNodeWithContentDescription("Bold").performClick(); save() }
        val html = edit("note.html", "<p>Hello <i>world</i></p>", bold)
        // Bold must wrap Hello while the existing italic survives.
        assertTrue(html, Regex("<b>Hello</b>.*<i>world</i>").containsMatchIn(html))
        val markdown = edit("note.md", "Hello *world*", bold)
        // Markdown bold is **, and the italic may come back as either * or _.
        assertTrue(markdown, Regex("""\*\*Hello\*\*.*[*_]world[*_]""").containsMatchIn(markdown))
    }

    @Test
    fun linkDialogAddsOnlyWhenBothFieldsAreFilled() {
        val html = edit("link.html", "<p>Hello world</p>") {
            // The Link button may be off screen in the toolbar, so it is scrolled to first.
            compose.onNodeWithContentDescription("Link").performScrollTo().performClick()
            compose.onNode(hasSetTextAction() and hasText("Text")).performTextInput("site")
            // With only the text filled in, Add stays disabled.
            compose.onNodeWithText("Add").assertIsNotEnabled()
            compose.onNode(hasSetTextAction() and hasText("Address")).performTextInput("https://example.org")
            compose.onNodeWithText("Add").assertIsEnabled().performClick()
            save()
        }
        // Attributes may follow href, but the link must wrap the text "site".
        assertTrue(html, Regex("""<a href="https://example.org"[^>]*>site</a>""").containsMatchIn(html))
    }

    @Test
    fun backAsksFirstOnlyWithUnsavedChanges() {
        val back = { scenario: ActivityScenario<Activity> ->
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
        }
        // Without edits, back closes the editor at once.
        edit("back.html", "<p>Hello world</p>") { scenario ->
            back(scenario)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
        edit("back.html", "<p>Hello world</p>") { scenario ->
            compose.onNodeWithContentDescription("Bold").performClick()
            back(scenario)
            compose.onNodeWithText("Discard changes?").assertExists()
            scenario.onActivity { assertFalse(it.isFinishing) }
            compose.onNodeWithText("Discard").performClick()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
