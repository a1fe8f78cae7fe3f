/*
 * Robolectric tests of MainActivity. One checks which navigation-rail item is selected at launch
 * and after a click. The other resolves every bean definition in Koin's global registry, so any
 * definition that cannot be built fails the test. The key-store stub is installed while the test
 * instance is built, and Koin is stopped after each test so that the next activity starts it
 * again.
 */
package app.fluffy

import android.os.Environment
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.InitializationProvider
import app.fluffy.stubs.AndroidKeyStoreStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * This runs at construction, before the rule below is created, so the stub is in place before
     * the activity launches.
     */
    init { AndroidKeyStoreStub.install() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    @Test
    fun railShowsTheFiveDestinationsAndSwitchesBetweenThem() {
        listOf("Trash", "Tasks", "Connections", "Settings").forEach { compose.onNodeWithText(it).assertIsNotSelected() }
        compose.onNodeWithText("Files").assertIsSelected()
        // Files opens on the storage root, which is recognised by its path shown on screen.
        compose.onNodeWithText(Environment.getExternalStorageDirectory().path).assertExists()

        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Settings").assertIsSelected()
        compose.onNodeWithText("Files").assertIsNotSelected()
        compose.onNodeWithText("Default sort").assertExists()
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionOfTheAppModuleResolves() {
        // Robolectric starts no provider by itself; the manifest's startup provider sets up WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "app.fluffy.androidx-startup")
        val koin = GlobalContext.get()
        // Several registry entries can share one bean definition, so distinct() resolves each
        // definition only once, by its primary type and qualifier. A definition that fails to
        // build throws here.
        koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            .forEach { koin.get<Any>(it.primaryType, it.qualifier) }
    }
}
