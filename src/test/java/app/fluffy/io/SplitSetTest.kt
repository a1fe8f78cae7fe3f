package app.fluffy.io

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.fluffy.AppGraph
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteProtocol
import app.fluffy.remote.TestServers
import app.fluffy.stubs.AndroidKeyStoreStub
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplitSetTest {
    @After fun tearDown() { stopKoin() }

    @Test
    fun aSplitSetOnAServerIsCopiedIntoTheCacheReadWholeAndRemovedOnRelease() {
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        AppGraph.init(context)
        val dir = TestServers.dir("ftp/split")
        // With a fixed seed the bytes can be regenerated. 100,000 random bytes in 65,536-byte
        // parts make set.zip plus one set.z01 part.
        val bytes = Random(1).nextBytes(100_000)
        File(dir, "big.bin").writeBytes(bytes)
        ZipFile(File(dir, "set.zip")).createSplitZipFile(listOf(File(dir, "big.bin")), ZipParameters(), true, 65_536)
        runBlocking { AppGraph.get<RemoteConnectionRepository>().add(TestServers.connection(RemoteProtocol.FTP).copy(id = "split")) }

        // The path /split/set.zip is the file written above, under the FTP server's root folder.
        val staged = AppGraph.io.stageSplitSet(Uri.parse("ftp://split/split/set.zip"))!!
        // The staged file sits in a folder of its own, directly under cacheDir.
        assertEquals(context.cacheDir, staged.parentFile!!.parentFile)
        ZipFile(staged).use { zip -> assertArrayEquals(bytes, zip.getInputStream(zip.getFileHeader("big.bin")).use { it.readBytes() }) }
        AppGraph.io.releaseStagedSplit(staged)
        // Release removes the whole folder, not just the staged file.
        assertFalse(staged.parentFile!!.exists())
    }
}
