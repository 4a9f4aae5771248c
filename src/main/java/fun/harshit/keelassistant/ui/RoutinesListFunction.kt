/*
 * Builds the scrollable routine list: an intro item for adding routines, then a placeholder when
 * the list is empty, then one row per routine. RoutinesListFunction passes its two shared states
 * to routineListContent, which fills the LazyColumn scope. Tapping a row writes that routine's id
 * into selected.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.ui.Dimens
import app.ui.ListItem
import `fun`.harshit.keelassistant.data.Routine
import `fun`.harshit.keelassistant.data.RoutineJson

private fun routineListContent(
    list: List<Routine>,
    editing: MutableState<Routine?>,
    selected: MutableState<String?>,
    scope: LazyListScope,
) {
    // The fixed string keys "intro" and "none" name these two items, while routine rows are keyed
    // by their ids.
    scope.item(key = "intro") { AddRoutineContent(editing) }
    if (list.isEmpty()) {
        scope.item(key = "none") { routinesLambda1(this) }
    }
    // Rows are deduplicated by id before rendering because LazyColumn needs unique keys; with two
    // routines sharing an id, only the first one is shown.
    scope.items(list.distinctBy { it.id }, key = { it.id }) { r ->
        ListItem(
            headline = r.name,
            sub = "${r.atTime} IST, ${RoutineJson.daysText(r)}",
            // Disabled routines get an extra marker
            icon = if (r.enabled) null else routinesLambda2,
            onClick = { selected.value = r.id },
            chevron = true
        )
    }
}

class RoutinesListFunction(
    private val selectedDelegate: MutableState<String?>,
    private val editingDelegate: MutableState<Routine?>
) {
    @Composable
    operator fun invoke(list: List<Routine>) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(Dimens.spacingMd),
        ) {
            // The column's receiver is passed in as the scope, so the items can be built in a
            // plain function that is not composable.
            routineListContent(list, editingDelegate, selectedDelegate, this)
        }
    }
}
