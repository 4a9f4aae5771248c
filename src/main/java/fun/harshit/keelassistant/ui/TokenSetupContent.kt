/*
 * Renders the manage-token setup: a key badge with title and explanation, a warning when can is
 * false, a secret single-line field bound to the caller's token state, and a save button. The
 * field writes into token, and the button reads it both for its enabled check and for
 * ManageVault.save. Success clears the field and calls onSaved; failure shows a snackbar and
 * leaves the text in place.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.lerp
import app.ui.AppButton
import app.ui.AppIcon
import app.ui.AppTextField
import app.ui.Dimens
import app.ui.Shapes
import app.ui.Sizes
import app.ui.SnackbarController
import app.ui.appColors
import app.ui.appTypography
import `fun`.harshit.keelassistant.data.ManageVault

/**
 * One-time setup of the manage token. The user types it once here; it goes straight into the
 * encrypted [ManageVault].
 */
data class TokenSetupContent(
    val can: Boolean,
    val onSaved: () -> Unit,
    val snack: SnackbarController,
    val token: MutableState<String>,
) {
    @Composable
    fun Content() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.iconGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val dark = appColors().dark
            // Badge tone at level 1 of 0..2
            val level = 1.coerceIn(0, 2)
            val badgeColor = when (level) {
                0 -> appColors().surface
                1 -> if (dark) appColors().card else appColors().surface
                else -> if (dark) lerp(appColors().card, appColors().ink, 0.065f) else appColors().raised
            }
            Box(
                Modifier.size(Sizes.iconBox).background(badgeColor, Shapes.badge),
                contentAlignment = Alignment.Center,
            ) {
                AppIcon(AIcons.Key, null, tint = appColors().accent)
            }
            Column(Modifier.weight(1f)) {
                Text("Connect the server manager", style = appTypography().title)
                Text(
                    "Type your manage token once. It is kept encrypted on this phone and opens only " +
                        "with your fingerprint or screen lock. Never send it in a chat.",
                    color = appColors().muted, style = appTypography().bodySmall,
                )
            }
        }
        // When this warning shows, the save button below is disabled as well, since its enabled
        // check requires can.
        if (!can) {
            Text(
                "This phone has no screen lock or fingerprint set up. Set one in the phone's " +
                    "settings first; the token will not be stored without it.",
                modifier = Modifier.padding(top = Dimens.gap), color = appColors().primary,
                style = appTypography().bodySmall,
            )
        }
        AppTextField(
            value = token.value,
            onValueChange = { token.value = it },
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.gap),
            label = "Manage token",
            singleLine = true,
            secret = true,
            autoCorrect = false,
        )
        // Example: seven characters with spaces around them trim to 7 and leave the button off,
        // while abcd1234 trims to 8 and turns it on. Save receives the text untrimmed.
        AppButton(
            text = "Save token",
            onClick = {
                if (ManageVault.save(token.value)) {
                    // The field is cleared before onSaved runs, so the saved token no longer sits
                    // in the shared state.
                    token.value = ""
                    onSaved()
                } else {
                    // On failure the typed text stays in the field so the user can try again.
                    snack.show("Could not store the token safely", null, null)
                }
            },
            modifier = Modifier.fillMaxWidth().padding(top = Dimens.gap), enabled = can && token.value.trim().length >= 8,
        )
    }
}
