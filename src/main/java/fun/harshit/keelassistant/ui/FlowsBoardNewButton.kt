/*
 * Renders a tonal "New flow" button with an add icon as a lazy list item, padded horizontally by
 * the large spacing token. Tapping it calls onNew directly and does no navigation of its own.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.ButtonStyle
import app.ui.Dimens
import app.ui.IconBuilder

private class FlowsBoardNewButton(private val onNew: () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppComponents.actionButton(
            label = "New flow",
            onClick = onNew,
            modifier = Modifier.padding(horizontal = Dimens.spacingLg),
            style = ButtonStyle.Tonal,
            icon = IconBuilder.add
        )
    }
}
