/*
 * Lays out the front face of a service tile from one Svc: a top row with the health dot and the
 * name, and a bottom block with a state line and a stats line. The outer column pushes the two
 * apart, and every text is kept to one ellipsized line.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.Dimens
import app.ui.appColors
import app.ui.appTypography
import `fun`.harshit.keelassistant.data.Health
import `fun`.harshit.keelassistant.data.ManageLogic
import `fun`.harshit.keelassistant.data.Svc

/**
 * Front of a service tile: status dot and name on top, then the state line and the resource stats.
 */
data class ServiceTileContent(val svc: Svc) {
    @Composable
    fun Content() {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.dotGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StatusDot(svc.health)
                // Weight 1 gives the name all the width left after the dot, so a long name
                // ellipsizes instead of widening the row.
                Text(
                    svc.name, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                    style = appTypography().body,
                )
            }
            Column {
                // Uptime appears only when the service is up and ManageLogic returns non-blank
                // text; otherwise it is null and adds nothing to the line.
                val uptime = ManageLogic.uptime(svc.uptimeS).takeIf { it.isNotBlank() && svc.up }
                val align = if (svc.heavy) " · heavy" else ""
                val upDot = if (uptime != null) " · $uptime" else ""
                // For state running, uptime text 3h and a heavy service, line2 reads running · 3h
                // · heavy.
                val line2 = svc.state + upDot + align
                // Ok state stays muted; any other health keeps its signal colour
                val line2Col = healthColor(svc.health).takeIf { svc.health != Health.Ok } ?: appColors().muted

                Text(
                    line2, color = line2Col, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = appTypography().label,
                )
                // Memory, CPU and restarts, whichever are present
                val stats = listOfNotNull(
                    ManageLogic.mem(svc.memMb).takeIf { it.isNotBlank() },
                    svc.cpuPct?.let { "${it.toInt()}% cpu" },
                    svc.restarts?.takeIf { it > 0 }?.let { "$it restarts" },
                )
                // With cpuPct 12.9 and 2 restarts the tail reads 12% cpu · 2 restarts, because
                // toInt truncates and zero restarts are dropped; when no stat is present a single
                // space is shown.
                val statLine = stats.joinToString(" · ").ifBlank { " " }
                Text(
                    statLine, color = appColors().muted, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = appTypography().labelSmall,
                )
            }
        }
    }
}
