/*
 * Defines inbox list items: an empty state for when nothing awaits an answer, a "Recently done"
 * heading, and a note for when nothing was done automatically. Each one ignores its LazyItemScope
 * argument.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.emptyState

internal val inboxLambda1 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    emptyState(
        "",
        title = "Nothing waiting for you",
        detail = "When the assistant has a suggestion that needs your answer, it appears here.",
    )
}

internal val inboxLambda2 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope -> SectionLabel("Recently done") }

internal val inboxLambda3 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    Note("Nothing was done automatically yet.")
}
