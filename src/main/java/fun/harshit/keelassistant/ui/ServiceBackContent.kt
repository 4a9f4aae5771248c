package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelassistant.data.Svc

/**
 * The back side of a service tile: its actions.
 */
data class ServiceBackContent(
    val svc: Svc,
    val live: Boolean,
    val onSelect: () -> Unit,
    val onAction: (String) -> Unit,
) {
    @Composable
    fun Content() {
        // A thin wrapper: svc, live and both callbacks pass through to ServiceBack unchanged.
        ServiceBack(svc, live, onSelect, onAction)
    }
}
