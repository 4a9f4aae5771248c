/*
 * Defines activity-screen composables: a statistics block over a nullable JSON object, and four
 * list items for a section heading, a loading placeholder, a missing-feed note and an empty-feed
 * message. The list items ignore their LazyItemScope argument.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import app.ui.emptyState
import app.ui.loadingPlaceholder
import `fun`.harshit.keelassistant.data.Generic

internal val activityLambda1 = @Composable { stats: kotlinx.serialization.json.JsonObject? ->
    if (stats == null) {
        Note("No statistics yet.")
    } else {
        // A non-null object goes to Generic.rows with the key set containing "ok", and the result
        // is handed to FieldRows.
        FieldRows(Generic.rows(stats, setOf("ok")))
    }
}

internal val activityLambda2 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope -> SectionLabel("What the assistant did") }

internal val activityLambda3 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope -> loadingPlaceholder("Loading the activity feed") }

internal val activityLambda4 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    MissingNote("the activity feed")
}

internal val activityLambda5 = @Composable { _: androidx.compose.foundation.lazy.LazyItemScope ->
    emptyState(
        "",
        title = "Nothing yet",
        detail = "Reminders, calendar events, auto-replies and answers the assistant makes will be listed here.",
    )
}
