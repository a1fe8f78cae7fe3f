package app.fluffy.io

import android.content.Context
import android.os.Environment
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import app.fluffy.data.repository.AppSettings
import app.fluffy.shell.OpenOutput
import app.fluffy.shell.RootBackend
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.stubs.ShadowShizuku
import app.fluffy.stubs.ShadowShizukuRemoteProcess
import app.fluffy.viewmodel.FileBrowserViewModel
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Files
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** root:// and shizuku:// folders: a folder of this machine outside the storage root, reached through `su` or the Shizuku stand-in. */
@RunWith(RobolectricTestRunner::class)
class PrivilegedAccessTest {
    /**
     * The stub goes in before anything starts the app graph.
     */
    init { AndroidKeyStoreStub.install() }

    @get:Rule val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new instance for each test method, so each test gets its own temporary
     * folder.
     */
    private val outside = Files.createTempDirectory("outside").toFile()
    private val file = File(outside, "outside.txt").apply { writeText("outside") }
    private val uri = ShellIo.uri(ShellIo.ROOT, file.path)
    /**
     * This is lazy so that SafIo is looked up only after settings() has called AppGraph.init.
     */
    private val io by lazy { AppGraph.get<SafIo>() }

    @After fun tearDown() {
        stopKoin()
        outside.deleteRecursively()
    }

    private fun settings(s: AppSettings) {
        // init comes first because settingsRepository belongs to the graph it starts.
        AppGraph.init(ApplicationProvider.getApplicationContext<Context>())
        runBlocking { AppGraph.settingsRepository.updateSettings { s } }
    }

    private fun waitShown(text: String) = compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /** Waits until the folder's list (the last scrollable node) has an entry [name]: a device root may hold more than the screen shows. */
    private fun waitListed(name: String) = compose.waitUntil(20_000) {
        // performScrollToNode throws while no entry has the name. runCatching turns each failed
        // try into false, and waitUntil retries for up to 20 seconds.
        runCatching { compose.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(name)) }.isSuccess
    }

    @Test
    fun filesGoesUpFromTheStorageRootIntoTheDeviceRootAndReadsAndWritesThere() {
        // A known file in the storage root lets the first listing be recognised before the test
        // goes up.
        File(Environment.getExternalStorageDirectory(), "a.txt").writeText("a")
        settings(AppSettings(enableRoot = true))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            waitListed("a.txt")
            // Back from the storage root goes up to the device root, which is recognised by its
            // etc folder.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitListed("etc")
            scenario.onActivity { ViewModelProvider(it)[FileBrowserViewModel::class.java].open(ShellIo.uri(ShellIo.ROOT, outside.path)) }
            waitListed("outside.txt")
        }
        // After the activity has closed, SafIo still reads and writes the file under root, which
        // settings enabled above.
        assertEquals("outside", io.openIn(uri).use { String(it.readBytes()) })
        io.openOut(uri).use { it.write("changed".toByteArray()) }
        assertEquals("changed", file.readText())

        // A stream that fails on its last flush, while the shell command itself ends well: the file stays as it was.
        val backend = AppGraph.get<RootBackend>()
        // A leftover .tmp file beside the target, which the failing close must remove.
        val tmp = File(outside, "outside.txt.tmp").apply { writeText("partial") }
        // Because the stream is buffered, write(1) only fills the buffer. The inner stream throws
        // only when close flushes it.
        val failing = BufferedOutputStream(object : OutputStream() { override fun write(b: Int) = throw IOException("disk full") })
        // The shell command is "true", which exits well, so the flush is the only step that fails.
        val out = OpenOutput(failing, backend.spawnShellCommand("true")!!, file.path, backend, tmp.path)
        out.write(1)
        // close must throw the flush's IOException rather than finish quietly.
        assertThrows(IOException::class.java) { out.close() }
        // The target keeps what the last good write put there.
        assertEquals("changed", file.readText())
        assertFalse(tmp.exists())
    }

    @Test
    fun warnBeforeShellWritesAsksInTheMainShellAndARememberedAllowAsksNoMore() {
        settings(AppSettings(enableRoot = true, warnBeforeShellWrites = true))
        ActivityScenario.launch(MainActivity::class.java).use {
            // openOut waits for the prompt's answer, so it runs on its own thread while this
            // thread clicks.
            val write = thread { io.openOut(uri).use { it.write("allowed".toByteArray()) } }
            waitShown("Write to ${file.path}?")
            // Remember is ticked before Allow so that the answer applies to later writes.
            compose.onNodeWithText("Remember").performClick()
            compose.onNodeWithText("Allow").performClick()
            // The test waits at most 5 seconds for the writing thread to finish.
            write.join(5_000)
            assertEquals("allowed", file.readText())
            // No click follows this write, so it can complete only by using the remembered answer.
            io.openOut(uri).use { it.write("again".toByteArray()) }
            assertEquals("again", file.readText())
        }
    }

    @Test
    fun filesDeleteAnsweredWithDenyKeepsThatFileDeletesTheOtherAndTheAppGoesOn() {
        val second = File(outside, "second.txt").apply { writeText("second") }
        settings(AppSettings(enableRoot = true, warnBeforeShellWrites = true))
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { ViewModelProvider(it)[FileBrowserViewModel::class.java].open(ShellIo.uri(ShellIo.ROOT, outside.path)) }
            waitListed("second.txt")
            // This ticks both files' selection boxes.
            compose.onAllNodes(isToggleable())[0].performClick() // outside.txt, second.txt
            compose.onAllNodes(isToggleable())[1].performClick()
            // One delete asks once per file, one file after the other.
            compose.onNodeWithText("Delete").performClick()
            waitShown("Write to ${file.path}?")
            // After the first file is denied, the second file's prompt still follows.
            compose.onNodeWithText("Deny").performClick()
            waitShown("Write to ${second.path}?")
            compose.onNodeWithText("Allow").performClick()
            // second.txt leaves the list once it has been deleted.
            compose.waitUntil(20_000) { compose.onAllNodes(hasText("second.txt")).fetchSemanticsNodes().isEmpty() }
            // After the denial the activity is still resumed.
            assertEquals(Lifecycle.State.RESUMED, scenario.state)
        }
        assertEquals("outside", file.readText())
        assertFalse(second.exists())
    }

    @Test
    fun withNoPromptOnScreenAShellWriteIsDeniedAtOnce() {
        settings(AppSettings(enableRoot = true, warnBeforeShellWrites = true))
        // No activity is launched, so no prompt can be shown. openOut throws straight away instead
        // of waiting.
        assertThrows(IOException::class.java) { io.openOut(uri) }
        assertEquals("outside", file.readText())
    }

    @Test
    @Config(shadows = [ShadowShizuku::class, ShadowShizukuRemoteProcess::class])
    fun shizukuUrisReadThroughTheShizukuShell() {
        settings(AppSettings(enableShizuku = true))
        assertEquals("outside", io.openIn(ShellIo.uri(ShellIo.SHIZUKU, file.path)).use { String(it.readBytes()) })
    }
}
