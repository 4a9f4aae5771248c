/*
 * Draws an icon button that removes the condition at index i from the flow's guard and passes the
 * edited copy to edit.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.IconBuilder
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Flow

class ConditionRemoveButton(private val parts: List<Condition>, private val i: Int, private val json: MutableState<String>, private val dirty: MutableState<Boolean>,
                            private val flow: Flow) {
  @Composable operator fun invoke() {
      AppComponents.IconButton({
          // With parts [a, b, c] and i = 1, rest is [a, c]; an empty rest clears the guard to null
          // instead of an empty And.
          val rest = parts.filterIndexed { idx, _ -> idx != i }
          edit(
            json, dirty, flow.copy(guard = if (rest.isEmpty()) null else Condition.And(rest))) },
          "Remove condition",
          icon = IconBuilder.Remove)
    }
}
