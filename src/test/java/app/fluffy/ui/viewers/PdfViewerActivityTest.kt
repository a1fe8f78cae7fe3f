/*
 * Tests PdfViewerActivity on a generated two-page PDF and on a file that is not a PDF. The page
 * indicator is read from the Compose tree. Which page and zoom are shown is judged by sampling
 * pixels of the drawn window, so native graphics mode is needed for real pixels. Enter and D-pad
 * keys are dispatched to the activity, and every wait idles the main looper so the activity's
 * posted work runs.
 */
package app.fluffy.ui.viewers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PdfViewerActivityTest {
    /**
     * Empty rule: each test launches the activity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After fun tearDown() { stopKoin() }

    /**
     * Opens the file with a VIEW intent aimed at the viewer class.
     */
    private fun launch(file: File) = ActivityScenario.launch<Activity>(
        Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(context, PdfViewerActivity::class.java)
    )

    /**
     * Each poll runs 100 ms of the main looper, then looks for a node containing the text, for up
     * to 10 s.
     */
    private fun awaitText(text: String) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    }

    /** A black square in the middle of page 1, a line of text at the top of page 2. */
    private fun twoPages() = File(context.filesDir, "two.pdf").also { file ->
        PDDocument().use { doc ->
            val square = PDPage(PDRectangle(200f, 200f)).also(doc::addPage)
            // A 100-point square at 50 to 150 on a 200-point page, so the page's centre is dark
            // and its edges white.
            PDPageContentStream(doc, square).use { it.addRect(50f, 50f, 100f, 100f); it.fill() }
            val text = PDPage(PDRectangle(200f, 200f)).also(doc::addPage)
            PDPageContentStream(doc, text).use {
                it.beginText(); it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 20f)
                // PDF y runs upwards, so y = 170 on a 200-point page puts the line near the top,
                // leaving the centre white.
                it.newLineAtOffset(20f, 170f); it.showText("Page two"); it.endText()
            }
            doc.save(file)
        }
    }

    /** Whether the page is white near the screen's left edge, and whether it is dark in the centre. */
    private fun ActivityScenario<Activity>.page(): Pair<Boolean, Boolean> {
        // Draws the whole window into a bitmap and samples two pixels at half height: one at a
        // sixteenth of the width, one at the centre.
        var pixels = 0 to 0
        onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            pixels = bitmap.getPixel(view.width / 16, view.height / 2) to bitmap.getPixel(view.width / 2, view.height / 2)
        }
        // A green channel above 200 counts as white, below 60 as dark; on a 320-pixel-wide window
        // the edge sample is at x = 20.
        return (Color.green(pixels.first) > 200) to (Color.green(pixels.second) < 60)
    }

    /**
     * Runs the looper and resamples for up to 10 s until the page shows the expected pair.
     */
    private fun ActivityScenario<Activity>.awaitPage(edgeWhite: Boolean, darkCentre: Boolean) = compose.waitUntil(10_000) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        page() == (edgeWhite to darkCentre)
    }

    /**
     * Sends only a key-down event, which is what the viewer's key handling is tested with.
     */
    private fun ActivityScenario<Activity>.press(code: Int) = onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }

    @Test
    fun showsThePagesPagesOnWithTheDpadAndClosesOnBack() {
        launch(twoPages()).use { scenario ->
            awaitText("1 / 2")
            scenario.awaitPage(edgeWhite = true, darkCentre = true)
            // Enter zooms to 2x, where the square reaches the left edge and D-pad right pans
            // instead of paging; Enter again zooms back out.
            scenario.press(KeyEvent.KEYCODE_ENTER)
            scenario.awaitPage(edgeWhite = false, darkCentre = true)
            scenario.press(KeyEvent.KEYCODE_DPAD_RIGHT)
            compose.waitForIdle()
            // At 2x, D-pad right must not turn the page, so "2 / 2" must not appear.
            assertTrue(compose.onAllNodes(hasText("2 / 2")).fetchSemanticsNodes().isEmpty())
            scenario.press(KeyEvent.KEYCODE_ENTER)
            scenario.awaitPage(edgeWhite = true, darkCentre = true)
            compose.waitForIdle() // the zoom's animation ends
            scenario.press(KeyEvent.KEYCODE_DPAD_RIGHT)
            awaitText("2 / 2")
            // Page two: white at the edge, and no dark centre, since its only content is text near
            // the top.
            scenario.awaitPage(edgeWhite = true, darkCentre = false)
            scenario.onActivity {
                (it as PdfViewerActivity).onBackPressedDispatcher.onBackPressed()
                // Back finishes the activity straight away.
                assertTrue(it.isFinishing)
            }
        }
    }

    @Test
    fun showsTheErrorForAFileThatIsNoPdf() {
        val file = File(context.filesDir, "notes.pdf").apply { writeText("no PDF here") }
        launch(file).use { scenario ->
            awaitText("Cannot open this PDF")
            // The error is shown inside the activity, which stays open.
            scenario.onActivity { assertFalse(it.isFinishing) }
        }
    }
}
