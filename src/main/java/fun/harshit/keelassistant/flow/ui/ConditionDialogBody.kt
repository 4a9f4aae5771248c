/*
 * Builds the condition dialog body from caller-owned MutableState strings. A kind selector chooses
 * which input fields show: a time window, weekdays or a comparison. The Negate checkbox is always
 * shown. Edits write straight into the passed states, so the caller reads the final values from
 * them.
 */
package `fun`.harshit.keelassistant.flow.ui

import app.ui.AppComponents
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.Conditions
import `fun`.harshit.keelassistant.flow.engine.Op

@Composable
fun ColumnScope.ConditionDialogBody(
    from: MutableState<String>,
    to: MutableState<String>,
    days: MutableState<String>,
    left: MutableState<String>,
    right: MutableState<String>,
    neg: MutableState<Boolean>,
    kind: MutableState<String>,
    op: MutableState<String>
) {
    // Each option writes its short key ("cmp", "time" or "days") into kind; the when below
    // switches on that key.
    AppComponents.optionGroup {
        listOf(
            "cmp" to "Compare",
            "time" to "Time window",
            "days" to "Weekdays"
        ).forEach { (t, lbl) ->
            AppComponents.choiceItem(
                label = lbl,
                isSelected = kind.value == t,
                onClick = { kind.value = t }
            )
        }
    }
    // Any kind other than "time" or "days" falls through to the compare editor, including an empty
    // or unknown value. Hidden fields keep their state values when kind switches.
    when (kind.value) {
        "time" -> {
            // Text is stored exactly as typed, with no HH:mm parsing here.
            AppComponents.TextField(
                value = from.value,
                onValueChange = { from.value = it },
                label = "From (HH:mm)",
                singleLine = true
            )
            AppComponents.TextField(
                value = to.value,
                onValueChange = { to.value = it },
                label = "To (HH:mm, may wrap midnight)",
                singleLine = true
            )
        }
        "days" -> {
            // The weekday list is also stored as raw text, with no number check.
            AppComponents.TextField(
                value = days.value,
                onValueChange = { days.value = it },
                label = "Weekdays 1=Mon .. 7=Sun",
                singleLine = true
            )
        }
        else -> {
            AppComponents.TextField(
                value = left.value,
                onValueChange = { left.value = it },
                label = "Value (template)",
                singleLine = true
            )
            // Picking an option stores the enum name. The check below parses it back with
            // Op.valueOf, which throws unless op holds an exact Op name.
            AppComponents.optionGroup {
                Op.values().forEach { o ->
                    AppComponents.choiceItem(
                        label = Conditions.sym(o),
                        isSelected = op.value == o.name,
                        onClick = { op.value = o.name }
                    )
                }
            }
            // Unary operators take no right-hand operand
            if (!Op.valueOf(op.value).unary) {
                AppComponents.TextField(
                    value = right.value,
                    onValueChange = { right.value = it },
                    label = "Compared with",
                    singleLine = true
                )
            }
        }
    }
    // Negate applies to every kind, so it sits outside the when.
    AppComponents.checkRow(
        label = "Negate (NOT)",
        checked = neg.value,
        onCheckedChange = { neg.value = it }
    )
}
