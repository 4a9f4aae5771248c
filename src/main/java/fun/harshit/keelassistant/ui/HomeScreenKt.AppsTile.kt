/*
 * Builds the apps tile body: a weighted left column with an icon header and an installed-count
 * figure, plus an update button on the right when updates are pending. Unlike the other tiles, the
 * returned lambda takes no click callback. The button launches a package and only calls the
 * caller's open routine when that launch returns false.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.AppRow
import app.ui.TileGap
import util.launchPackage

internal fun AppsTileContent(
    rows: List<AppRow>,
    inst: Int,
    upd: Int,
    ctx: Context,
    open: (String) -> Unit,
): @Composable BoxScope.() -> Unit = {
    Row(
        Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(TileGap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            Modifier.weight(1f).fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            TileHead(AIcons.Apps)
            // Shows installed over total rows, so inst = 4 with six rows reads "4/6"; an empty
            // list shows "-" whatever inst is.
            BigNumber(if (rows.isEmpty()) "-" else "$inst/${rows.size}", "Keel apps installed")
        }
        // With upd at zero or below, the row holds only the column, which then takes the full
        // width.
        if (upd > 0) {
            ActionTile(
                AIcons.Download,
                "Update",
                {
                    // Fall back to the in-app list when the store app can't be launched
                    if (!launchPackage(ctx, "com.example.keelstore")) {
                        open("apps")
                    }
                },
                badge = upd,
                description = "Open Keel Store to update $upd apps",
            )
        }
    }
}
