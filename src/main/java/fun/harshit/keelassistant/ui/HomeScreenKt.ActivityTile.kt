/*
 * Builds a home tile body as a composable lambda on BoxScope that receives the tile's own click
 * callback. Both action buttons report that click before asking the caller to open a screen by
 * key. The row ends with a weighted summary of failed runs.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppType
import app.ui.Palette
import app.ui.TileGap

internal fun ActivityTileContent(
    failed: Int,
    open: (String) -> Unit,
): @Composable BoxScope.(() -> Unit) -> Unit = { onClick ->
    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(TileGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ActionTile(AIcons.List, "Activity", {
            onClick()
            open("activity")
        })
        ActionTile(
            AIcons.Pulse,
            "Runs",
            {
                onClick()
                open("runs")
            },
            badge = failed,
        )
        // Only a positive count names the number and uses the danger colour: failed = 3 reads "3
        // runs failed in the last day.", while 0 or below shows the muted fallback.
        val str = if (failed > 0) "$failed runs failed in the last day." else "No failed runs in the last day."
        Text(
            str,
            Modifier.weight(1f),
            color = if (failed > 0) Palette.danger else Palette.muted,
            maxLines = 3,
            style = AppType.body,
        )
    }
}
