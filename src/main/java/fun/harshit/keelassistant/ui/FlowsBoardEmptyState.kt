/*
 * Shows the empty-state card as a lazy list item when there are no flows. It explains that new
 * flows begin in dry-run and offers a button that sends the "templates" route to the injected go
 * callback.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.AppComponents

private class FlowsBoardEmptyState(private val go: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AppComponents.emptyState(
            title = "No flows yet",
            body = "Start from a template. Every new flow starts in dry-run: it only records what it would do.",
            icon = AIcons.flow,
            ctaLabel = "Browse templates",
            onCta = { selectTemplates(go) }
        )
    }

    companion object {
        private fun selectTemplates(go: (String) -> Unit) { go("templates") }
    }
}
