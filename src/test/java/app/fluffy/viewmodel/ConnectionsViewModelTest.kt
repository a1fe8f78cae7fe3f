/*
 * Tests ConnectionsViewModel.testAndSave against the local TestServers, using a real
 * RemoteConnectionRepository on Robolectric's DataStore. A connection is saved only when the
 * attempt succeeds. A failure leaves its reason in keyMessage, which is null after a success. The
 * SFTP test follows the known_hosts file in the RemoteManager's files folder: the first key is
 * stored, a different key is refused, and after ConnectionAction(model, connection, 0) is invoked
 * the same connection saves again.
 */
package app.fluffy.viewmodel

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.fluffy.remote.RemoteConnection
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteManager
import app.fluffy.remote.RemoteProtocol
import app.fluffy.remote.TestServers
import app.fluffy.remote.remoteConnectionsDataStore
import app.fluffy.stubs.AndroidKeyStoreStub
import app.fluffy.ui.screens.ConnectionAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConnectionsViewModelTest {
    private lateinit var repository: RemoteConnectionRepository
    private lateinit var model: ConnectionsViewModel

    @Before
    fun setUp() {
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Context>()
        repository = RemoteConnectionRepository(context)
        // Starting from an empty list means the counts of 1 and 2 below count only this test's
        // saves.
        runBlocking { repository.save(emptyList()) }
        model = ConnectionsViewModel(repository, RemoteManager(repository, context.filesDir))
    }

    /** Saved connections outlive a test in this JVM, and the other classes add to them. */
    @After
    fun tearDown() { runBlocking { repository.save(emptyList()) } }

    /**
     * The form carries only the name; the connection under test is passed next to it.
     */
    private fun testAndSave(connection: RemoteConnection) = runBlocking { model.testAndSave(ConnectionForm(name = connection.name), connection) }

    @Test
    fun wrongPasswordSaysWhyAndSavesNothing() {
        testAndSave(TestServers.connection(RemoteProtocol.FTP, password = "wrong"))
        // The message gives the protocol, then the server's reply. 530 is the FTP code for a
        // refused login.
        assertTrue(model.keyMessage, model.keyMessage!!.startsWith("FTP: FTP login for fluffy@127.0.0.1 failed: 530"))
        assertEquals(emptyList<RemoteConnection>(), runBlocking { repository.all() })
    }

    @Test
    fun sftpHostKeyIsTrustedOnFirstUseAndAChangedKeyIsRefusedUntilForgotten() {
        val connection = TestServers.connection(RemoteProtocol.SFTP)
        testAndSave(connection)
        assertNull(model.keyMessage)
        val knownHosts = File(model.remote.filesDir, "known_hosts")
        // The entry uses the bracketed [host]:port form, followed by the key type of the server's
        // first key.
        assertTrue(knownHosts.readText().startsWith("[127.0.0.1]:${connection.port} ecdsa-sha2-nistp256 "))

        TestServers.sftp.keyPairProvider = TestServers.hostKey()
        testAndSave(connection)
        assertTrue(model.keyMessage, model.keyMessage!!.contains("HostKey has been changed"))
        // The refused attempt saves nothing, so only the first save remains.
        assertEquals(1, runBlocking { repository.all() }.size)

        ConnectionAction(model, connection, 0)()
        testAndSave(connection)
        assertNull(model.keyMessage)
        // Each successful save adds an entry, even for the same connection, so the count reaches
        // 2.
        assertEquals(2, runBlocking { repository.all() }.size)

        // A key of another type for the known host is a changed key too.
        TestServers.sftp.keyPairProvider = TestServers.hostKey("RSA", 2048)
        testAndSave(connection)
        assertTrue(model.keyMessage, model.keyMessage!!.contains("HostKey has been changed"))
    }

    @Test
    fun savedConnectionsThatCannotBeReadAreNotWrittenOver() {
        val store = ApplicationProvider.getApplicationContext<Context>().remoteConnectionsDataStore
        // Stored JSON that the repository fails to read.
        val unreadable = """[{"id":"a","name":"old"}]"""
        runBlocking { store.edit { it[RemoteConnectionRepository.KEY] = unreadable } }
        testAndSave(TestServers.connection(RemoteProtocol.FTP))
        assertTrue(model.keyMessage != null)
        // The failed save leaves the stored string exactly as it was instead of writing a new list
        // over it.
        assertEquals(unreadable, runBlocking { store.data.first()[RemoteConnectionRepository.KEY] })
    }
}
