/*
 * Builds the briefing tile body: a preview of the spoken script, or a placeholder before it is
 * ready, above a Routines button that reports the tile click and then opens the routines screen.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AppType
import app.ui.Palette

internal fun BriefingTileContent(
    script: String,
    ready: Boolean,
    open: (String) -> Unit,
): @Composable BoxScope.(() -> Unit) -> Unit = { onClick ->
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
        // The script is cut to 160 characters and then ellipsized at four lines; when ready is
        // false the script is ignored.
        val text = if (ready) script.take(160) else "The server writes it for your first spoken routine."
        Text(
            text,
            color = Palette.muted,
            overflow = TextOverflow.Ellipsis,
            maxLines = 4,
            style = AppType.body,
        )
        ActionTile(AIcons.Flow, "Routines", {
            onClick()
            open("routines")
        })
    }
}
