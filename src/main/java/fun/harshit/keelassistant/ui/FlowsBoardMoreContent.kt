/*
 * Builds the "More about flows" help card from seven action tiles, shown in list order. When
 * tapped, each tile passes one fixed route string to the injected go callback. The companion holds
 * one private helper per route, so each tile's lambda stays a single call.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import app.ui.ActionTile
import app.ui.AppComponents

internal class FlowsBoardMoreContent(private val go: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        AppComponents.helpCard(
            listOf(
                ActionTile("Take over from Keel Flow", { selectTakeover(go) }),
                ActionTile("Templates", { selectTemplates(go) }),
                ActionTile("Providers", { selectProviders(go) }),
                ActionTile("Browser agent", { selectBrowser(go) }),
                ActionTile("Server and Python", { selectServer(go) }),
                ActionTile("Safety limits", { selectSafety(go) }),
                ActionTile("Import and export", { selectIo(go) }),
            ),
            title = "More about flows"
        )
    }

    /**
     * Each helper forwards a literal route. Changing a literal changes that tile's destination,
     * and nothing in this class checks the value.
     */
    companion object {
        private fun selectServer(go: (String) -> Unit) { go("server") }
        private fun selectProviders(go: (String) -> Unit) { go("providers") }
        private fun selectSafety(go: (String) -> Unit) { go("safety") }
        private fun selectTakeover(go: (String) -> Unit) { go("takeover") }
        private fun selectIo(go: (String) -> Unit) { go("io") }
        private fun selectTemplates(go: (String) -> Unit) { go("templates") }
        private fun selectBrowser(go: (String) -> Unit) { go("browser") }
    }
}
