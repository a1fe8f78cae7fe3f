package app.fluffy

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.stubs.ShadowShizuku
import app.fluffy.stubs.ShadowShizukuRemoteProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's host here: launches an activity under Robolectric, prints what is on screen, clicks
 * nodes given by their text and writes a screenshot. Not a test; run it on demand:
 * mvn test -Dtest=Launch [-Dactivity=NAME] [-Ddata=URI] [-Dextras=k=v,k=v] [-Dclick=Text,Text] [-Dpng=FILE] [-Dstorage=DIR]
 * [-Dqualifiers=Q]: a TV screen by default; `-Dqualifiers=` keeps Robolectric's default screen, where a dialog with a
 * text field opens (with qualifiers set, Robolectric freezes it: robolectric issue 8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowShizuku::class, ShadowShizukuRemoteProcess::class])
class Launch {
    @get:Rule val compose = createEmptyComposeRule()

    private fun printScreen(title: String) {
        compose.waitForIdle()
        println("== $title")
        compose.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE).let(::println)
    }

    @Test
    fun launch() {
        System.getProperty("qualifiers", "w960dp-h540dp-land-television").takeIf { it.isNotEmpty() }?.let(RuntimeEnvironment::setQualifiers)
        AndroidKeyStoreStub.install()
        // What Android does at process start and Robolectric does not: start the manifest's provider.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "app.fluffy.androidx-startup")
        // The device's storage: a folder of this machine copied into the storage root.
        System.getProperty("storage")?.let { File(it).copyRecursively(Environment.getExternalStorageDirectory(), overwrite = true) }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(Intent.ACTION_VIEW).setClassName(context, System.getProperty("activity") ?: "app.fluffy.MainActivity")
        System.getProperty("data")?.let { intent.data = Uri.parse(it) }
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        ActivityScenario.launch<android.app.Activity>(intent).use { scenario ->
            printScreen("launched")
            System.getProperty("click")?.split(',')?.filter { it.isNotBlank() }?.forEach { text ->
                // What an earlier click starts may load in the background: wait for the text.
                compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText(text).performClick()
                printScreen("after clicking $text")
            }
            val png = File(System.getProperty("png") ?: "target/screen.png").absoluteFile
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("== screenshot: $png")
        }
    }
}
