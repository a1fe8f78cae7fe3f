package app.fluffy

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.fluffy.stubs.AndroidKeyStoreStub
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    init { AndroidKeyStoreStub.install() }
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() { stopKoin() }

    @Test
    fun railShowsTheFiveDestinationsAndSwitchesBetweenThem() {
        listOf("Trash", "Tasks", "Connections", "Settings").forEach { compose.onNodeWithText(it).assertIsNotSelected() }
        compose.onNodeWithText("Files").assertIsSelected()

        compose.onNodeWithText("Settings").performClick()
        compose.onNodeWithText("Settings").assertIsSelected()
        compose.onNodeWithText("Files").assertIsNotSelected()
    }
}
