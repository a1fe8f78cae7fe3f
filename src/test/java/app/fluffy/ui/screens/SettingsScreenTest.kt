/*
 * Tests the settings screen. A switch, a dropdown and a slider in a dialog are changed, the stored
 * settings are read back from the repository, and the screen is recreated to check it shows them
 * again. It also tests that Clear cache empties the cache directory. Rows are reached by scrolling
 * the lazy list first, because rows outside the viewport are not composed.
 */
package app.fluffy.ui.screens

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import app.fluffy.AppGraph
import app.fluffy.MainActivity
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.fluffy.stubs.AndroidKeyStoreStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Runs before the rule property is initialised, so the keystore stub is in place before the
     * activity starts.
     */
    init { AndroidKeyStoreStub.install() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    /**
     * Scrolls the list until the row with this title is composed, then returns that row.
     */
    private fun row(title: String): SemanticsNodeInteraction {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(title))
        return compose.onNodeWithText(title)
    }

    @Test
    fun toggleDropdownAndSliderAreStoredAndShownAfterRecreation() {
        compose.onNodeWithText("Settings").performClick()
        // The shell-write warning stays disabled until root is enabled, and is enabled after
        // recreation.
        row("Warn before shell writes").assertIsNotEnabled()
        row("Enable root").performClick()
        row("Theme").performClick()
        compose.onNodeWithText("Light").performClick()
        row("ZIP compression level").performClick()
        // SetProgress sets the slider straight to 9, without dragging.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(9f) }
        compose.onNodeWithText("OK").performClick()
        // The row's value updates asynchronously after OK, so the assertion is retried until it
        // passes.
        compose.waitUntil { runCatching { row("ZIP compression level").assert(hasText("9")) }.isSuccess }

        val stored = runBlocking { AppGraph.settingsRepository.settingsFlow.first() }
        // Light is stored as themeMode 1.
        assertEquals(Triple(true, 1, 9f), Triple(stored.enableRoot, stored.themeMode, stored.zipCompressionLevel))

        // Recreating the activity shows whether the screen reads the stored values back.
        compose.activityRule.scenario.recreate()
        row("Enable root").assertIsOn()
        row("Warn before shell writes").assertIsEnabled()
        row("Theme").assert(hasText("Light"))
        row("ZIP compression level").assert(hasText("9"))
    }

    @Test
    fun clearCacheEmptiesTheCacheDirectory() {
        val cacheDir = compose.activity.cacheDir
        File(cacheDir, "preview.txt").writeText("x")
        compose.onNodeWithText("Settings").performClick()
        row("Clear cache").performClick()
        // Passes whether the cache directory was emptied or removed.
        compose.waitUntil { cacheDir.listFiles().isNullOrEmpty() }
    }
}
