/*
 * Renders PolicyPage straight into a Robolectric-built ComponentActivity inside AppTheme. The
 * policy passed in is not disabled, and the PolicyActions kill callback records each value it
 * receives. The test finds the two status texts, checks that the toggleable node is on, clicks it,
 * and then asserts on what was recorded.
 */
package `fun`.harshit.keelassistant.today

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.ui.AppTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The operator page, drawn with the app's design system: its switch shows the state and turns the operator off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the page alone, without the app start
class PolicyPageTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun switchShowsStateAndTurnsOperatorOff() {
        // Collects each Boolean that the kill callback gets. One click must leave exactly one true
        // here, so a second call or a false fails the assert.
        val kills = mutableListOf<Boolean>()
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            AppTheme {
                PolicyPage(Policy(emptyList(), disabled = false), PolicyActions(kill = { kills += it }), true, true)
            }
        }
        compose.onNodeWithText("Operator is on").assertExists()
        compose.onNodeWithText("The server reports it is running").assertExists()
        compose.onNode(isToggleable()).assertIsOn().performClick()
        assertEquals(listOf(true), kills)
    }
}
