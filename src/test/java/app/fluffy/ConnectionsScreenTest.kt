/*
 * Robolectric UI test that drives MainActivity's Connections destination. It adds an FTP
 * connection through the form and checks that the stored record holds the password only in
 * encrypted form, while the repository's all() gives it back in plain text. It then connects and
 * expects the Files destination to list a file written into the test server's folder. Koin is
 * stopped after each test, so each test starts without a global Koin context.
 */
package app.fluffy

import android.content.Context
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.fluffy.remote.RemoteConnectionRepository
import app.fluffy.remote.RemoteProtocol
import app.fluffy.remote.TestServers
import app.fluffy.stubs.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
// The default 320dp width: wider screens hang a text field in a dialog under Robolectric 4.18.
class ConnectionsScreenTest {
    /**
     * The init block runs before the rule property is initialised, and so before the activity
     * starts.
     */
    init { AndroidKeyStoreStub.install() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    @Test
    fun addedConnectionIsStoredWithItsPasswordEncryptedAndConnectListsItsFilesInFiles() {
        val repository = RemoteConnectionRepository(ApplicationProvider.getApplicationContext<Context>())
        // Clears the stored connections, so the single() calls below see only the one this test
        // adds.
        runBlocking { repository.save(emptyList()) }
        val server = TestServers.connection(RemoteProtocol.FTP)
        compose.onNodeWithText("Connections").performClick()
        compose.onNodeWithText("Add connection").performClick()
        mapOf("Name" to "Box", "Host" to server.host, "Username" to server.username, "Password" to server.password).forEach { (label, text) ->
            compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
        }
        compose.onNode(hasSetTextAction() and hasText("Port")).performTextReplacement("${server.port}")
        compose.onNodeWithText("FTP").performScrollTo().performClick()
        // Assumes the form has exactly one toggleable node; onNode fails if it finds more.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Saving happens asynchronously, so the test waits up to 20 seconds for the repository to
        // hold the connection.
        compose.waitUntil(20_000) { runBlocking { repository.all() }.isNotEmpty() }

        val stored = runBlocking { repository.decodeCurrent() }.single()
        // decodeCurrent gives the record as stored, and its password must differ from the plain
        // one.
        assertNotEquals(server.password, stored.password)
        assertEquals(server.password, runBlocking { repository.all() }.single().password)
        File(TestServers.dir("ftp"), "hello.txt").writeText("hi")
        compose.onNodeWithText("Connect").performClick()
        compose.onNodeWithText("Files").assertIsSelected()
        // Files lists the server's start folder.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("hello.txt").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("/").assertExists()
    }
}
