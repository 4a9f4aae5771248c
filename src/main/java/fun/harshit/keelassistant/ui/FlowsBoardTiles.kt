/*
 * Places FlowTiles in a lazy list item with the large horizontal padding, handing it the model and
 * both callbacks unchanged.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.Dimens

private class FlowsBoardTiles(
    private val model: FlowsModel,
    private val go: (String) -> Unit,
    private val onTab: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        FlowTiles(
            model,
            go,
            onTab,
            Modifier.padding(horizontal = Dimens.spacingLg)
        )
    }
}
