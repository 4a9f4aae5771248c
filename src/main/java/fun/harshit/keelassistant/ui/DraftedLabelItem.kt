/*
 * Heads the drafted section, showing how many drafted items the data holds.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable private fun LazyItemScope.DraftedLabelItem(data: InboxData) {
    SectionLabel("Kept open (${data.drafted.size})")
}
