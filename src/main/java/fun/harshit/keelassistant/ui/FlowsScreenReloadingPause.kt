package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

/**
 * tick is a MutableIntState so reload can change it in place. refresh only passes through to
 * PauseAllCard.
 */
private class FlowsScreenReloadingPause(private val refresh: Int, private val tick: MutableIntState) {
    @Composable
    operator fun invoke() {
        // Reloads the screen's flows once pausing is done
        PauseAllCard(refresh) { reload(tick) }
    }
}
