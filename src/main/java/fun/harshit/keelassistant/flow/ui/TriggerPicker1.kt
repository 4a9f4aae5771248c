/*
 * Renders the trigger-picker list inside a scrolling column and reports the user's pick through
 * shared state. The query and chosen MutableStates are owned by the caller: typing writes query,
 * which recomposes and re-filters the list, and tapping a row writes a provider id and TriggerSpec
 * pair into chosen. The schedule entry is built by hand, while every other entry comes from the
 * all list.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.TriggerSpec
import app.ui.AppListRow
import app.ui.AppTextField
import app.ui.AppTheme
import app.ui.Dimens

/**
 * Trigger picker content: a search field, the schedule entry, then every
 * non-time provider trigger whose labels match the search.
 */
internal class TriggerPicker1(
    private val query: MutableState<String>,
    private val all: List<Pair<FlowProvider, TriggerSpec>>,
    private val chosen: MutableState<Pair<String, TriggerSpec>?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            Modifier.padding(Dimens.spacingLg).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
        ) {
            Text(
                "Add a trigger",
                style = AppTheme.current().typography.title,
                color = AppTheme.current().onBackground,
            )
            // Each keystroke replaces query.value, so the filter below reruns on recomposition.
            AppTextField(query.value, { query.value = it }, label = "Search triggers")
            // This fixed row always shows, whatever the query, and stands in for the time
            // provider, which is filtered out below.
            AppListRow(
                "On a schedule",
                subtitle = "Time",
                onClick = { chosen.value = "time" to TriggerSpec("schedule", "On a schedule") },
            )
            // A blank or whitespace-only query keeps every non-time entry; otherwise the spec
            // label, spec name and provider label are joined and matched case-insensitively.
            all.filter { (provider, spec) ->
                provider.id != "time" && (query.value.isBlank() ||
                    (spec.label + spec.name + provider.describe().label)
                        .contains(query.value, ignoreCase = true))
            }.forEach { (provider, spec) ->
                val unavailable = provider.unavailableReason()?.let { " - unavailable: $it" } ?: ""
                // An unavailable provider stays listed but disabled, with its reason appended to
                // the subtitle.
                AppListRow(
                    spec.label,
                    subtitle = provider.describe().label + unavailable,
                    onClick = { chosen.value = provider.id to spec },
                    enabled = provider.unavailableReason() == null,
                )
            }
        }
    }
}
