/*
 * Adds two buttons to a column; each press starts a new coroutine on the given scope, so the
 * action runs after the click returns and repeated presses can run at once. Both tasks receive the
 * same msgState.
 */
package `fun`.harshit.keelassistant.flow.ui

import kotlinx.coroutines.launch

// Engage and release buttons; each click launches its server action on the shared
// scope with the message state.
internal class ServerScreenActions(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val msgState: androidx.compose.runtime.MutableState<String?>,
) : @androidx.compose.runtime.Composable (androidx.compose.foundation.layout.ColumnScope.() -> Unit) {

    /**
     * The returned Job is ignored at the click site.
     */
    private fun launchEngage(scope: kotlinx.coroutines.CoroutineScope, msgState: androidx.compose.runtime.MutableState<String?>) = scope.launch { engageTask(msgState) }
    private fun launchRelease(scope: kotlinx.coroutines.CoroutineScope, msgState: androidx.compose.runtime.MutableState<String?>) = scope.launch { releaseTask(msgState) }
    /**
     * The ColumnScope receiver of the function type arrives as invoke's parameter and is unused
     * here.
     */
    @androidx.compose.runtime.Composable
    override fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope) {
        app.ui.AppComponents.appButton(
            label = "Engage",
            onClick = { launchEngage(scope, msgState) },
            style = app.ui.ButtonStyle.Danger,
        )
        app.ui.AppComponents.appButton(
            label = "Release",
            onClick = { launchRelease(scope, msgState) },
            style = app.ui.ButtonStyle.Tonal,
        )
    }
}
