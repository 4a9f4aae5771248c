package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.ui.Dimens

/**
 * Content of the home screen's pages tile: each page as an action tile with
 * its icon and label, in centered rows of nine on wide screens and five
 * otherwise. Tapping a tile opens its page.
 */
@Composable
internal fun BoxWithConstraintsScope.PagesTileContent(
    items: List<Pair<Triple<String, ImageVector, String>, Int>>,
    open: (String) -> Unit,
) {
    // Nine per row only when the width exceeds twelve tile widths; otherwise five.
    val perRow = if (maxWidth > Dimens.tileWidth * 12) 9 else 5
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The last row may be short, e.g. 12 items at five per row give 5, 5 and 2, and it is
        // centered too.
        for (p in items.chunked(perRow)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                for (item in p) {
                    // item.first holds the page key passed to open, then the icon, then the label;
                    // item.second is the column count.
                    ActionTile(item.first.second, item.first.third, { open(item.first.first) }, Modifier.padding(horizontal = Dimens.tilePadding), badge = item.second)
                }
            }
        }
    }
}
