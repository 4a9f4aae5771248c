/*
 * Renders the first more.intValue run records as list items, plus a Show more row that raises that
 * limit by 40. Tapping a record stores it in open.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import app.ui.AppComponents
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import java.util.Date

@Composable
fun RunLogRows(rows: MutableState<List<RunRecord>>, more: MutableIntState, open: MutableState<RunRecord?>) {
    // take stops at the list size, so a limit larger than the list is fine, and a limit of 0 shows
    // nothing.
    rows.value.take(more.intValue).forEach { record ->
        key(record.id) {
            /**
             * FAILED, ABORTED and BLOCKED count as bad, which selects the warning icon.
             */
            val bad = record.status == RunStatus.FAILED || record.status == RunStatus.ABORTED || record.status == RunStatus.BLOCKED
            AppComponents.listItem(
                headline = "${record.flowName}  ${record.status.name.lowercase()}",
                supporting = "${timeFmt.format(Date(record.startedAt))}  ${if (record.mode == RunMode.DRY) "dry-run" else "real"}${if (record.simulated) " simulated" else ""}  ${record.trigger}  ${record.finishedAt - record.startedAt} ms${if (record.error.isBlank()) {
                    ""
                } else {
                    "\n${record.error.take(100)}"
                }}",
                icon = { RunLogStatusIcon(bad, record) },
                onClick = remember(record) { { open.value = record } },
            )
        }
    }
    // This row shows only while records remain past the limit: 100 records and a limit of 40 show
    // 40 rows and this row, and one tap raises the limit to 80.
    if (rows.value.size > more.intValue) {
        AppComponents.listItem(headline = "Show more", accented = true, onClick = remember(more) { { more.intValue += 40 } })
    }
}
