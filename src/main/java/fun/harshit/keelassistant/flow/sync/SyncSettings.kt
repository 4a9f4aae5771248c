/*
 * Compose settings section for server sync. Its switch keeps a local state and SyncEngine.enabled
 * in step, its status text polls SyncEngine.statusLine every three seconds, and its button calls
 * resendAll and then refreshes the status at once.
 */
package `fun`.harshit.keelassistant.flow.sync

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.Dimens
import kotlinx.coroutines.delay

@Composable
fun SyncSettingsSection() {
    val ctx = LocalContext.current
    // The initial value is read only once, so later changes to SyncEngine.enabled made elsewhere
    // do not move the switch.
    val enabledState = remember { mutableStateOf(SyncEngine.enabled) }
    val status = remember { mutableStateOf(SyncEngine.statusLine()) }
    // Toggling the switch restarts this effect, so the status refreshes right away; the loop runs
    // until the section leaves composition.
    LaunchedEffect(enabledState.value) {
        while (true) { status.value = SyncEngine.statusLine(); delay(3000) }
    }
    AppComponents.Section(
        title = "All data to my server",
        description = "Everything this app records is also saved to your own server. No passwords, tokens or keys are ever sent."
    ) {
        AppComponents.SwitchRow(label = "Send data to my server", checked = enabledState.value,
            onCheckedChange = { enabledState.value = it; SyncEngine.enabled = it }, description = status.value)
        // The button is disabled while sync is off.
        AppComponents.ActionButton(text = "Resend all data", onClick = {
            SyncEngine.resendAll(); status.value = SyncEngine.statusLine()
            Toast.makeText(ctx, "Sending everything again in the background", Toast.LENGTH_SHORT).show()
        }, variant = ButtonVariant.Ghost, modifier = Modifier.padding(top = Dimens.spacingMd),
            enabled = enabledState.value)
    }
}
