/*
 * Runs the give-back step in a coroutine and publishes its outcome into Compose state owned by the
 * caller: ok and result are set first, then busy is cleared, onChanged is called and tick is
 * incremented.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.runtime.Takeover

suspend fun giveBackFlows(
    context: Context,
    onChanged: () -> Unit,
    ok: MutableState<Boolean>,
    result: MutableState<String>,
    busy: MutableState<Boolean>,
    tick: MutableIntState,
) {
    when (val out = Takeover.giveBack(context)) {
        is Takeover.Outcome.Done -> {
            ok.value = true
            result.value = "Keel Flow runs your flows again. This engine is off."
        }
        is Takeover.Outcome.Failed -> {
            ok.value = false
            result.value = out.reason
        }
    }
    busy.value = false
    onChanged()
    // Incrementing tick gives its readers a new value even when ok and result repeat.
    tick.intValue++
}
