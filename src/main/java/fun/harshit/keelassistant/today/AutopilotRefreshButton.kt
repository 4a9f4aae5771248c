/*
 * Shows a Refresh action button whose click asks the ledger, audit and policy load states to
 * reload, in that order.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.Composable
import `fun`.harshit.keelassistant.ui.LoadState
import app.ui.AppComponents
import app.ui.IconBuilder

/** Manual refresh of the ledger, audit and policy. */
@Composable
internal fun AutopilotRefreshButton(
    ledgerL: LoadState<List<LedgerEntry>>, auditL: LoadState<Audit>, policyL: LoadState<Policy>,
) {
    AppComponents.ActionButton(
        onClick = { reloadAll(ledgerL, auditL, policyL) },
        label = "Refresh",
        leadingIcon = IconBuilder.refresh(),
    )
}

/**
 * Kept private so only this button calls the combined reload.
 */
private fun reloadAll(
    ledgerL: LoadState<List<LedgerEntry>>, auditL: LoadState<Audit>, policyL: LoadState<Policy>,
) {
    ledgerL.reload(); auditL.reload(); policyL.reload()
}
