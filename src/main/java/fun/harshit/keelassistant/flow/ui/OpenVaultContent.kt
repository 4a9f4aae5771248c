package `fun`.harshit.keelassistant.flow.ui

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppTheme
import app.ui.Button
import app.ui.ButtonStyle
import app.ui.LabelText

/**
 * Panel shown while the job waits for the user to approve a login request
 * in Keel Vault. Offers a button that opens Keel Vault; whatever text the
 * launch reports back is shown as the job's message.
 */
internal class OpenVaultContent(
    private val context: Context,
    private val msg: MutableState<String?>,
) {
    @Composable
    operator fun invoke(column: ColumnScope) {
        Text(
            text = "Waiting for Keel Vault",
            color = AppTheme.colors.text,
            style = AppTheme.typography.headlineStyle,
        )
        LabelText(text = "Open Keel Vault on this phone and approve the login request to continue.")
        Button(
            text = "Open Keel Vault",
            onClick = { launchOpenVault(msg, context) },
            style = ButtonStyle.Tonal,
        )
    }

    companion object {
        fun launchOpenVault(msg: MutableState<String?>, context: Context) {
            // Passing null sends no site origin. AddLoginContent passes the job's origin here
            // instead.
            openVault(context, null) { explanation -> openVaultAction(msg, explanation) }
        }

        /**
         * This overwrites any message already shown, including an error left by another action.
         */
        fun openVaultAction(msg: MutableState<String?>, explanation: String) {
            msg.value = explanation
        }
    }
}
