/*
 * Draws the locked card's body as one row: explanation text on the left, then Unlock and Forget
 * tiles. Unlock opens the ManageVault prompt and calls onUnlocked only when the prompt reports
 * success; otherwise it shows a centered "Still locked" snackbar. Forget calls onForget directly,
 * with no prompt.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppTheme
import app.ui.Dimens
import app.ui.SnackbarController
import app.ui.appTypography
import `fun`.harshit.keelassistant.data.ManageVault

/** Body of the locked card: the explanation, the unlock prompt, and forget. */
internal class LockedCardContent(
    private val onUnlocked: () -> Unit,
    private val snack: SnackbarController,
    private val onForget: () -> Unit,
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The unlock handler is remembered on onUnlocked and snack, so the Unlock tile gets the
        // same lambda across recompositions until either one changes.
        val askUnlock = remember(onUnlocked, snack) {
            { authenticateUnlock(snack, onUnlocked) }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimens.spacingLg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text only the width left after the two tiles, so longer wording
            // wraps instead of pushing the tiles off the row.
            Column(Modifier.weight(1f)) {
                Text("Server manager is locked", style = appTypography().titleSmall)
                Text(
                    text = "Use your fingerprint or screen lock to read " +
                        "live services and make changes.",
                    style = appTypography().labelLarge,
                    color = AppTheme.colors.muted,
                )
            }
            ActionTile(
                icon = AIcons.lock,
                label = "Unlock",
                contentDescription = "Unlock the server manager",
                onPress = askUnlock,
            )
            ActionTile(
                icon = AIcons.close,
                label = "Forget",
                contentDescription = "Remove the manage token from this phone",
                color = AppTheme.colors.muted,
                onPress = onForget,
            )
        }
    }

    private fun authenticateUnlock(
        snack: SnackbarController,
        onUnlocked: () -> Unit,
    ) {
        // The ok flag from the prompt decides the outcome: true unlocks through onUnlocked, and
        // false leaves the card locked and only shows the snackbar.
        ManageVault.authenticate("Unlock the server manager") { ok ->
            if (ok) onUnlocked() else snack.showCentered("Still locked", null, null)
        }
    }
}
