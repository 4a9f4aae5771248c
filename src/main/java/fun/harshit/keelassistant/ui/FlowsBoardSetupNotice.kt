/*
 * Shows an info notice only while the model reports the flow engine off; otherwise the item
 * composes nothing. The notice's "Set up" action sends the "takeover" route to go.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.Dimens
import app.ui.NoticeKind

private class FlowsBoardSetupNotice(private val model: FlowsModel, private val go: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        if (!model.engineOn) {
            // The wording depends on flowInstalled. True says flows still run in Keel Flow; false
            // just says the engine is off.
            val msg =
                if (model.flowInstalled) "Not running here yet. Your flows still run in Keel Flow."
                else "The flow engine is off."
            AppComponents.notice(
                msg,
                Modifier.padding(horizontal = Dimens.spacingLg),
                kind = NoticeKind.Info,
                actionLabel = "Set up",
                onAction = { selectTakeover(go) }
            )
        }
    }

    companion object {
        private fun selectTakeover(go: (String) -> Unit) { go("takeover") }
    }
}
