/*
 * Shows the operator toggle, described by the state the server reports, followed by the sending
 * icon.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.Toggle
import app.ui.emphasized

@Composable
internal fun PolicyPage(
    policy: Policy,
    actions: PolicyActions,
    operatorOn: Boolean?,
    sendingEnabled: Boolean,
) {
    // Checked means the policy is not disabled, so turning the toggle off calls kill(true).
    Toggle(
        label = if (policy.disabled) "Operator is off" else "Operator is on",
        checked = !policy.disabled,
        onCheckedChange = { on -> actions.kill(!on) },
        modifier = Modifier.emphasized(),
        description = when (operatorOn) {
            true -> "The server reports it is running"
            false -> "The server reports it is stopped"
            // An unknown server state shows no description.
            null -> null
        },
    )

    SendingIcon(sendingEnabled)
}
