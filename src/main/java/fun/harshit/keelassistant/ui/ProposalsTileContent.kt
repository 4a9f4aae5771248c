/*
 * Renders the proposals tile only from what the caller passes in and keeps no state of its own.
 * The list picks between an empty-state line and a short stack of titles, and the Inbox row below
 * them is shown in both cases.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.Proposal
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.Spacing

/**
 * Content of the home screen's proposals tile: up to two waiting proposal
 * titles, or a line saying none are waiting, above an Inbox tile that runs
 * [onAction] and then opens the inbox.
 */
@Composable
internal fun ColumnScope.ProposalsTileContent(
    list: List<Proposal>,
    open: (String) -> Unit,
    n: Int,
    onAction: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // An empty list shows only the message, and a non-empty list shows only titles, so the two
        // never appear together.
        if (list.isEmpty()) {
            Text("Nothing is waiting for your answer.", color = AppTheme.colors.text, style = AppComponents.typography().bodyMedium)
        } else {
            Column(
                verticalArrangement = Arrangement.spacedBy(Spacing.lineGap),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Only the first two entries show. With five proposals, three are left out, and
                // this tile shows no count for them.
                for (p in list.take(2)) {
                    // Each title is capped at two lines and cut with an ellipsis, which keeps its
                    // height bounded.
                    Text(p.title, overflow = TextOverflow.Ellipsis, maxLines = 2, style = AppComponents.typography().bodyMedium)
                }
            }
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(Spacing.rowGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // onAction runs before the inbox route is requested. n is passed on as the tile's
            // column count.
            ActionTile(AIcons.tray, "Inbox", { onAction(); open("inbox") }, columns = n)
        }
    }
}
