/*
 * Runs MainActivity under Robolectric to check how the file browser opens files. With
 * preferBuiltInViewers set, a file opens in an in-app viewer; without it, a chooser that wraps a
 * VIEW intent is started. The dir property writes the test files as the test instance is built, so
 * they exist before the compose rule starts the activity. settings() saves AppSettings and waits
 * until the browser's view model holds them, so the next click sees them. The last test browses a
 * local FTP connection and checks remoteDownloadFirst through the previews cache folder.
 */
package app.fluffy.ui.viewers

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import app.fluffy.data.repository.AppSettings
import app.fluffy.remote.RemoteManager
import app.fluffy.remote.RemoteProtocol
import app.fluffy.remote.TestServers
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.viewmodel.FileBrowserViewModel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ViewersTest {
    /**
     * A field initializer runs before the rule launches MainActivity, so the keystore provider and
     * the files are ready first.
     */
    private val dir = File(Environment.getExternalStorageDirectory(), "notes").apply {
        AndroidKeyStoreStub.install()
        mkdirs()
        // EF BB BF is the UTF-8 byte order mark, followed by the text "hello".
        File(this, "bom.txt").writeBytes(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()) + "hello".toByteArray())
        // 2 MiB plus one byte, just past the limit reported as "File too large to preview".
        File(this, "big.log").writeBytes(ByteArray(2 * 1024 * 1024 + 1) { 'a'.code.toByte() })
    }

    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    private fun waitShown(text: String, substring: Boolean = false) =
        compose.waitUntil(20_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    /** Clicks a row once the listing, which runs in the background, shows it. */
    private fun click(name: String) {
        waitShown(name)
        compose.onNodeWithText(name).performClick()
    }

    /**
     * runBlocking waits for the write, but the view model sees the new value later. The wait on
     * appSettings keeps the next click from acting under the old settings.
     */
    private fun settings(s: AppSettings) {
        runBlocking { AppGraph.settingsRepository.updateSettings { s } }
        // Returns the FileBrowserViewModel kept in the activity's store, or creates one there if
        // none exists.
        val vm = ViewModelProvider(compose.activity)[FileBrowserViewModel::class.java]
        compose.waitUntil(20_000) { vm.appSettings.value == s }
    }

    /** The VIEW intent inside the chooser that the last open started. */
    private fun chosen(): Intent {
        // Robolectric records started activities instead of running them. peek only looks at the
        // queue, and nextStartedActivity then removes the intent from it.
        compose.waitUntil(20_000) { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The class-less getParcelableExtra is deprecated on newer APIs, hence the suppression.
        @Suppress("DEPRECATION") return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun textOpensInTheViewerWithPreferBuiltInViewersAndInTheChooserWithout() {
        settings(AppSettings(preferBuiltInViewers = true))
        click("notes")
        click("bom.txt")
        waitShown("hello") // the byte order mark is not shown
        compose.onNodeWithText("Close").performClick()
        click("big.log")
        waitShown("File too large to preview")
        // System back from the error view must return to the same notes listing, not to its
        // parent.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        waitShown("bom.txt") // the same folder

        settings(AppSettings(preferBuiltInViewers = false))
        click("bom.txt")
        // Without the preference the same file goes to the chooser, with its file URI as data.
        assertEquals(Uri.fromFile(File(dir, "bom.txt")), chosen().data)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun aWavFilePlaysInTheMediaPlayerWithItsDurationAndItsControlsOnATvScreen() {
        // Two seconds of 16-bit mono PCM at 8 kHz: ExoPlayer plays it without a codec.
        val data = 2 * 8000 * 2
        val wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN).apply {
            // A 44-byte RIFF/WAVE header: the RIFF size is 36 + data, then a 16-byte fmt chunk
            // with format 1 (PCM), 1 channel, 8000 Hz, byte rate 16,000 (8000 × 2), block align 2
            // and 16 bits, then the data chunk. The samples are left as zeros, which is silence.
            put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray()).putInt(16)
            putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            put("data".toByteArray()).putInt(data)
        }
        File(dir, "tone.wav").writeBytes(wav.array())
        settings(AppSettings(preferBuiltInViewers = true))
        click("notes")
        click("tone.wav")
        // Matched as a substring because the elapsed time before "/ 00:02" changes while playing.
        waitShown("/ 00:02", substring = true)
        compose.onNodeWithText("tone.wav").assertExists()
        waitShown("Pause")
        // Pause shows while playing, and clicking it must turn the button into Play.
        compose.onNodeWithText("Pause").assertIsDisplayed().performClick()
        waitShown("Play")
    }

    @Test
    fun aTextFileOfAnFtpConnectionOpensWithAndWithoutDownloadingFirst() {
        File(TestServers.dir("ftp"), "hello.txt").writeText("hi there")
        val remote = AppGraph.get<RemoteManager>()
        runBlocking { remote.repository.add(TestServers.connection(RemoteProtocol.FTP).copy(id = "box")) }
        // The URI's host is the saved id "box", which makes the browser open that connection's
        // root.
        remote.openRequest.value = Uri.parse("ftp://box/")
        val previews = File(compose.activity.cacheDir, "previews")

        settings(AppSettings(preferBuiltInViewers = true, remoteDownloadFirst = false))
        click("hello.txt")
        waitShown("hi there")
        // Without downloading first, the viewer reads the file directly and leaves the previews
        // folder empty.
        assertEquals(0, previews.list().orEmpty().size)
        compose.onNodeWithText("Close").performClick()

        settings(AppSettings(preferBuiltInViewers = true, remoteDownloadFirst = true))
        click("hello.txt")
        waitShown("hi there")
        // single() also proves that the first open left nothing behind.
        assertEquals("hi there", previews.listFiles()!!.single().readText())
        compose.onNodeWithText("Close").performClick()

        // The chooser gets the copy from the FileProvider.
        settings(AppSettings(preferBuiltInViewers = false, remoteDownloadFirst = true))
        click("hello.txt")
        assertEquals("app.fluffy.fileprovider", chosen().data!!.authority)
    }
}
