/*
 * Renders ledger entries in a scrolling column and turns each row's undo tap into a launched
 * coroutine that runs undoAndReload. The instance holds the zone, the ledger load state, the
 * result callbacks and a time state; render passes the current time and the zone down, and the
 * undo path reuses the same ledger state and callbacks.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui.ResultCallbacks
import `fun`.harshit.keelassistant.ui.LoadState
import kotlinx.coroutines.launch
import java.time.ZoneId

/** The ledger rows with the per-row undo wiring. */
internal class AutopilotLedgerList(
    private val zone: ZoneId,
    private val ledgerL: LoadState<List<LedgerEntry>>,
    private val snack: ResultCallbacks,
    private val nowDelegate: State<Long>,
) {
    @Composable
    fun render(list: List<LedgerEntry>) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(bottom = Dimens.spacingSm)) {
            // Reading nowDelegate.value here makes render recompose when the time state changes;
            // the lambda receives the tapped entry as it.
            LedgerList(list, nowDelegate.value, zone, { launchUndo(ledgerL, snack, it) }, Modifier.padding(top = Dimens.spacingXs))
        }
    }

    companion object {
        private fun launchUndo(
            ledgerL: LoadState<List<LedgerEntry>>, snack: ResultCallbacks, row: LedgerEntry,
        ) {
            // The launch returns at once, so the tap handler does not wait on the write.
            TodayApi.appScope.launch { undoAndReload(ledgerL, snack, row) }
        }
    }
}
