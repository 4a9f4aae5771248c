package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.Connector
import `fun`.harshit.keelassistant.data.ConnectorSummary
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.AppTheme

/**
 * Content of the home screen's connectors tile: a "Connectors" header with how
 * many connectors are ok out of the total, then the first five connectors as
 * icons. Tapping one focuses it and opens the connectors page. While no
 * connectors are known it shows a checking or not-supported line instead.
 */
@Composable
internal fun ColumnScope.ConnectorsTileContent(
    list: List<Connector>,
    missing: Boolean,
    summary: ConnectorSummary,
    focus: (String) -> Unit,
    open: (String) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.Bottom) {
            Text("Connectors", modifier = Modifier.weight(1f), color = AppTheme.colors.text, style = AppComponents.typography().bodyMedium)
            // The count is green only when nothing is listed in summary.needing, even if ok is
            // below total.
            Text(
                when {
                    // The count stays blank until connectors are known, so no "0 of 0" appears
                    // while checking.
                    list.isEmpty() -> ""
                    else -> "${summary.ok} of ${summary.total}"
                },
                color = if (summary.needing.isEmpty()) AppTheme.colors.success else AppTheme.colors.warning,
                style = AppComponents.typography().bodyMedium,
            )
        }
        when {
            // missing separates a server without this feature from one still loading; both show no
            // icons.
            list.isEmpty() -> Text(
                text = if (missing) "Your server does not have this yet." else "Checking",
                color = AppTheme.colors.text,
                style = AppComponents.typography().bodyMedium,
            )
            else -> Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the first five connectors get icons, while the header count still covers
                // the whole summary.
                for (p in list.take(5)) {
                    // focus runs before open, so the connector id is set before the connectors
                    // page is opened.
                    ConnectorIcon(p, onClick = { focus(p.id); open("connectors") }, modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
