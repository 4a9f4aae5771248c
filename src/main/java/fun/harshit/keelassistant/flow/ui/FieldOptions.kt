/*
 * Draws one choice per field name and marks the one equal to params["field"]. A click adds or
 * replaces only that key, so {a=1} plus picking size gives {a=1, field=size}.
 */
package `fun`.harshit.keelassistant.flow.ui

// The key-change field choices; picking one stores it under the "field" param.
private fun selectField(params: androidx.compose.runtime.MutableState<Map<String, String>>, s: String) { params.value = params.value + ("field" to s) }

internal class FieldOptions(
    private val fieldNames: List<String>,
    private val params: androidx.compose.runtime.MutableState<Map<String, String>>,
) : @androidx.compose.runtime.Composable (() -> Unit) {

    @androidx.compose.runtime.Composable
    override fun invoke() {
        // With no "field" key yet, the lookup is null and nothing is selected.
        fieldNames.forEach { s ->
            val selected = params.value["field"] == s
            app.ui.AppComponents.appChoice(
                label = s,
                selected = selected,
                onClick = { selectField(params, s) },
            )
        }
    }
}
