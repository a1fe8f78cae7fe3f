/*
 * One round trip of file operations for each RemoteProtocol, with one parameterised run per
 * protocol against the servers from TestServers. A connection is saved under an id. RemoteManager
 * then opens a file system for the URI whose host is that id. On it the test makes a folder,
 * writes, reads, renames, lists and deletes. The file system is closed even when an assertion
 * fails.
 */
package app.fluffy.remote

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.fluffy.stubs.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner

@RunWith(ParameterizedRobolectricTestRunner::class)
class RemoteFileSystemTest(private val protocol: RemoteProtocol) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun protocols() = RemoteProtocol.entries.map { arrayOf<Any>(it) }
    }

    @Test
    fun savedConnectionListsReadsWritesMakesRenamesAndDeletes() {
        // SMB runs are skipped where no smbd answers. Under CI, smbRunning is true, so a missing
        // server fails the test instead.
        assumeTrue("smbd is started by .ci/run", protocol != RemoteProtocol.SMB || TestServers.smbRunning())
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repository = RemoteConnectionRepository(context)
        val id = "test-${protocol.name.lowercase()}"
        runBlocking { repository.add(TestServers.connection(protocol).copy(id = id)) }
        val fs = RemoteManager(repository, context.filesDir).fileSystem(Uri.parse("${protocol.name.lowercase()}://$id/"))
        try {
            // A nanoTime name keeps each run's folder apart from anything left on the same server.
            val dir = "/t${System.nanoTime()}"
            assertTrue(fs.mkdir(dir))
            assertTrue(fs.exists(dir) && fs.isDirectory(dir))
            // drop(1) removes the leading slash, because list returns bare names.
            assertTrue(fs.list("/").any { it.name == dir.drop(1) && it.isDir })
            fs.openOut("$dir/a.txt").use { it.write("hello".toByteArray()) }
            assertEquals("hello", fs.openIn("$dir/a.txt").use { String(it.readBytes()) })
            assertTrue(fs.rename("$dir/a.txt", "$dir/b.txt"))
            // 5 is the byte length of "hello".
            assertEquals(listOf("b.txt" to 5L), fs.list(dir).map { it.name to it.size })
            assertTrue(fs.delete("$dir/b.txt"))
            // The folder is deleted after its only file.
            assertTrue(fs.delete(dir))
            assertFalse(fs.exists(dir))
        } finally {
            fs.close()
        }
    }
}
