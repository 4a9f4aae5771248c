/*
 * Renders the executed note, falling back to empty text when it is null.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.ExecutedNoteItem(data: InboxData) {
    Note(data.executedNote.orEmpty())
}
