/*
 * Offers a refresh button that reloads external provider statuses and lists the result, showing
 * the cached external providers until there are statuses. The click sets busy and runs the
 * registry refresh on the IO dispatcher inside the caller's scope. It then stores the list, clears
 * busy and bumps the shared tick so anything keyed on it checks again.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.ButtonStyle
import `fun`.harshit.keelassistant.flow.providers.ExternalState
import `fun`.harshit.keelassistant.flow.providers.ExternalStatus
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ColumnScope.StatusSection(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    statuses: MutableState<List<ExternalStatus>>,
    tick: MutableIntState,
) {
    // Disabling the button while busy keeps a second refresh from starting before the first one
    // finishes.
    AppComponents.ActionButton(
        label = if (busy.value) "Checking..." else "Refresh providers",
        enabled = !busy.value,
        style = ButtonStyle.Tonal,
        onClick = {
            busy.value = true
            scope.launch {
                val result = withContext(Dispatchers.IO) {
                    Rt.registry.refreshExternals()
                }
                statuses.value = result
                busy.value = false
                tick.intValue = tick.intValue + 1
            }
        },
    )

    // This check is also true after a refresh that returned no statuses, so the cached list shows
    // again in that case.
    if (statuses.value.isEmpty()) {
        // While no statuses are loaded, list the cached external providers.
        Rt.registry.externals.forEach { p ->
            AppComponents.ListItem(
                title = p.describe().label,
                summary = "Ready (cached), v${p.describe().version}, " +
                    "${p.describe().triggers.size} triggers, ${p.describe().actions.size} actions",
            )
        }
    }

    statuses.value.forEach { status ->
        val progText = when (status.state) {
            ExternalState.READY -> "Ready, v${status.version}"
            ExternalState.NOT_INSTALLED -> "Not installed"
            ExternalState.NO_FLOW_PROVIDER -> "No flow provider yet"
            ExternalState.PERMISSION -> "Permission problem"
            ExternalState.ERROR -> "Error"
        }
        // Detail is dropped for READY and for blank detail, so ERROR with detail timeout gives
        // Error: timeout.
        val detail = if (status.detail.isBlank() || status.state == ExternalState.READY) "" else ": ${status.detail}"
        // Only the first warning is shown, on its own line.
        val warn = status.warnings.firstOrNull()?.let { "\n$it" } ?: ""
        // Only the fun.harshit. prefix is stripped, so fun.harshit.foo shows as foo.
        AppComponents.ListItem(
            title = status.pkg.removePrefix("fun.harshit."),
            summary = "$progText$detail$warn",
        )
    }
}
