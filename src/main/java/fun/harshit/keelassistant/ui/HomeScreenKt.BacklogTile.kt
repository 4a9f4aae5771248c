/*
 * Builds the backlog tile body: up to four summary lines on top and an Apps button pushed to the
 * bottom by SpaceBetween. The button reports the tile click before opening the apps screen.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.BacklogSummary
import app.ui.AppType
import app.ui.LineGap
import app.ui.Palette

internal fun BacklogTileContent(
    summary: BacklogSummary,
    open: (String) -> Unit,
): @Composable BoxScope.(() -> Unit) -> Unit = { onClick ->
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
        Column(verticalArrangement = Arrangement.spacedBy(LineGap)) {
            // The placeholder appears only when both lists are empty; otherwise at most two
            // queued-app lines and two stale lines follow.
            if (summary.byApp.isEmpty() && summary.stale.isEmpty()) {
                Text("Nothing is waiting to sync.", color = Palette.faint, style = AppType.body)
            }
            for (x in summary.byApp.take(2)) {
                // Each pair renders as first, two spaces, then second, so a pair ("Notes", 5)
                // gives "Notes  5 queued".
                Text(x.first + "  " + x.second + " queued", maxLines = 1, style = AppType.body)
            }
            for (str in summary.stale.take(2)) {
                Text("$str  stale", color = Palette.danger, maxLines = 1, style = AppType.body)
            }
        }
        ActionTile(AIcons.Apps, "Apps", {
            onClick()
            open("apps")
        })
    }
}
