/*
 * Draws the two-label tab row ("Flows", "Log") as a padded lazy list item. The tab value is passed
 * with the label list, and onTab goes straight through to tabRow.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.Dimens

private class FlowsBoardTabs(
    private val tab: Int,
    private val onTab: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppComponents.tabRow(
            tab,
            listOf("Flows", "Log"),
            Modifier.padding(horizontal = Dimens.spacingLg),
            onTab
        )
    }
}
