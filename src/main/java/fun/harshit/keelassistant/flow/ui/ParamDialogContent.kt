/*
 * Shows one single-line text row per field spec, reading and writing values by field name in a
 * shared map state, or a short label when there are no fields.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.FieldSpec
import app.ui.LabelText
import app.ui.TextFieldRow

@Composable
fun ParamDialogContent(
    fields: List<FieldSpec>,
    vals: MutableState<Map<String, String>>,
) {
    updateFieldValue(fields, vals)
}

@Composable
private fun updateFieldValue(fields: List<FieldSpec>, vals: MutableState<Map<String, String>>) {
    if (fields.isEmpty()) {
        LabelText("No settings needed.")
    }

    for (f in fields) {
        val spec = f
        TextFieldRow(
            value = vals.value[spec.name].orEmpty(),
            onChange = { value ->
                vals.value = vals.value + (spec.name to value)
            },
            label = spec.label + if (spec.required) " *" else "",
            placeholder = spec.sample.ifBlank { spec.hint },
            singleLine = true,
        )
    }
}
