/*
 * Launches ImageViewerActivity with PNG files written to filesDir and tells which image is shown
 * by sampling the centre pixel of the drawn window. One test pages from a red image to a blue one
 * with a D-pad right key, expects back to finish the activity, and expects an "initial" extra of 1
 * to open on the blue image. The other test expects an intent without images to leave the activity
 * destroyed. NATIVE graphics mode is used so that drawing the decor view renders actual pixels.
 */
package app.fluffy

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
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
class ImageViewerActivityTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @After fun tearDown() { stopKoin() }

    private fun image(name: String, color: Int): String {
        // A 64 by 64 bitmap filled with one colour and stored as a lossless PNG; the file URI
        // string is what the images extra carries.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        val file = File(context.filesDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    private fun intent(vararg images: String) =
        Intent(context, ImageViewerActivity::class.java).putStringArrayListExtra("images", arrayListOf(*images))

    private fun ActivityScenario<Activity>.centre(): Int {
        var pixel = 0
        onActivity {
            val view = it.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Reads the pixel at the middle of the window. On even sizes, the integer division
            // picks the lower right of the four middle pixels.
            pixel = bitmap.getPixel(view.width / 2, view.height / 2)
        }
        return pixel
    }

    // The page's colour shows through Coil's crossfade, so the colour's own channel leads.
    private fun ActivityScenario<Activity>.awaitCentre(color: Int) = compose.waitUntil(10_000) {
        // Each poll moves the main looper clock 100 ms ahead and runs the tasks that are due, so
        // the image load and the crossfade can progress between samples.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val pixel = centre()
        // A margin of 40 between the two channels lets a partly crossfaded pixel count. For
        // example, a pixel with red 200 and blue 150 passes as red.
        if (color == Color.RED) Color.red(pixel) > Color.blue(pixel) + 40 else Color.blue(pixel) > Color.red(pixel) + 40
    }

    @Test
    fun pagesThroughTheIntentsImagesAndClosesOnBack() {
        val red = image("red.png", Color.RED)
        val blue = image("blue.png", Color.BLUE)
        ActivityScenario.launch<Activity>(intent(red, blue)).use { scenario ->
            scenario.awaitCentre(Color.RED)
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)) }
            scenario.awaitCentre(Color.BLUE)
            scenario.onActivity {
                (it as ImageViewerActivity).onBackPressedDispatcher.onBackPressed()
                assertTrue(it.isFinishing)
            }
        }
        ActivityScenario.launch<Activity>(intent(red, blue).putExtra("initial", 1)).use { it.awaitCentre(Color.BLUE) }
    }

    @Test
    fun finishesAtOnceWithoutImages() {
        ActivityScenario.launch<Activity>(Intent(context, ImageViewerActivity::class.java)).use {
            assertEquals(Lifecycle.State.DESTROYED, it.state)
        }
    }
}
