package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.LabeledCheckbox
import `fun`.harshit.keelassistant.data.RoutineJson

// One checkbox per weekday; tapping one toggles that day in the selection
private class DayCheckboxes(private val days: MutableState<List<String>>) {
    @Composable
    operator fun invoke() {
        // DAY_CODES and DAY_LABELS are paired by index, so they must share order and length.
        for ((index, code) in RoutineJson.DAY_CODES.withIndex()) {
            LabeledCheckbox(
                label = RoutineJson.DAY_LABELS[index],
                checked = code in days.value,
                onCheckedChange = { toggleDay(days, code) }
            )
        }
    }

    companion object {
        fun toggleDay(days: MutableState<List<String>>, day: String) {
            // A new list is assigned rather than mutated. Added days go to the end, so the order
            // follows taps, not weekdays.
            days.value = if (day in days.value) days.value - day else days.value + day
        }
    }
}

/** The weekday checkboxes of the routine editor. */
@Composable
internal fun RoutineDaysContent(days: MutableState<List<String>>) = DayCheckboxes(days)()
