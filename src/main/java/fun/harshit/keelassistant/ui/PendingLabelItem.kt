/*
 * Heads the pending section, showing how many proposals are still waiting for an answer.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable private fun LazyItemScope.PendingLabelItem(data: InboxData) {
    SectionLabel("Waiting for your answer (${data.pending.size})")
}
