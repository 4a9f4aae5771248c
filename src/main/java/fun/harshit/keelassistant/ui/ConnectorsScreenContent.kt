package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.Connector

/**
 * Connectors screen body. Holds which connector is expanded (only one at a time; tapping the
 * expanded row again collapses it) and reloads the list on request.
 */
internal class ConnectorsScreenContent(
    private val open: MutableState<String?>,
    private val state: LoadState<List<Connector>>
) {

    companion object {
        /**
         * Keeps one connector open at most: picking another id replaces the open one, and picking
         * the open id sets null to close it.
         */
        private fun toggleSelection(open: MutableState<String?>, s: String) {
            @Suppress("ASSIGNED_VALUE_IS_NEVER_READ")
            open.value = if (open.value == s) null else s // tap same row → collapse
        }

        private fun reloadState(state: LoadState<List<Connector>>) {
            state.reload()
        }
    }

    @Composable
    operator fun invoke(conns: List<Connector>) {
        // open.value is read during composition, so changing it recomposes the body with the new
        // expanded row.
        ConnectorsBody(
            conns,
            open.value,
            { toggleSelection(open, it) },
            { reloadState(state) },
        )
    }
}
