/*
 * Draws one choice per allowed condition and keeps the single selection in cond, stored under its
 * raw name with underscores. A choice is drawn selected when its name equals cond.value, so a
 * click marks it on the next recomposition.
 */
package `fun`.harshit.keelassistant.flow.ui

// The firing conditions (underscores shown as spaces). Selecting one also resets
// its params.
private fun selectCondition(
    cond: androidx.compose.runtime.MutableState<String>,
    params: androidx.compose.runtime.MutableState<Map<String, String>>,
    s: String,
) {
    cond.value = s
    // A fresh empty map drops the previous condition's keys.
    params.value = emptyMap()
}

internal class ConditionOptions(
    private val allowed: List<String>,
    private val cond: androidx.compose.runtime.MutableState<String>,
    private val params: androidx.compose.runtime.MutableState<Map<String, String>>,
) : @androidx.compose.runtime.Composable (() -> Unit) {

    @androidx.compose.runtime.Composable
    override fun invoke() {
        allowed.forEach { s ->
            val selected = cond.value == s
            app.ui.AppComponents.appChoice(
                label = s.replace('_', ' '),
                selected = selected,
                onClick = { selectCondition(cond, params, s) },
            )
        }
    }
}
