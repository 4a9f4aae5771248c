/*
 * Shows the routines intro: a note that Keel speaks only at these times, and a tonal button that
 * starts a new routine. The button's only effect is to put a blank Routine into the caller's
 * editing state, and whatever observes that state decides what to show.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.Routine
import app.ui.AppComponents
import app.ui.ButtonStyle
import app.ui.Dimens

/**
 * A note on when routines speak, and the action that starts editing a blank routine.
 */
@Composable
internal fun AddRoutineContent(editing: MutableState<Routine?>) {
    Column(
        Modifier.padding(horizontal = Dimens.spacingMd),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
    ) {
        Note(
            "Keel stays quiet except for these. At each time your launcher reads the answer " +
                "aloud. Times are India time (IST).",
        )
        // The blank routine has an empty name and prompt, a 09:30 default time and no days, which
        // the editor treats as every day.
        AppComponents.Button(
            "Add a routine",
            onClick = {
                editing.value = Routine(
                    "", null, "", "09:30",
                    emptyList(), "", true, true, null, "",
                )
            },
            style = ButtonStyle.Tonal,
        )
    }
}
