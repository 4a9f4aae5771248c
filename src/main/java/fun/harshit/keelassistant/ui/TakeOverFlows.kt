/*
 * Runs the takeover step in a coroutine and publishes its outcome into Compose state owned by the
 * caller, in the same order as the give-back path: ok and result first, then busy, onChanged and
 * tick.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.runtime.Takeover

suspend fun takeOverFlows(
    context: Context,
    onChanged: () -> Unit,
    ok: MutableState<Boolean>,
    result: MutableState<String>,
    busy: MutableState<Boolean>,
    tick: MutableIntState,
) {
    when (val out = Takeover.takeOver(context)) {
        is Takeover.Outcome.Done -> {
            ok.value = true
            result.value = "Done. ${out.flows} flows and ${out.runs} log entries moved and checked. Keel Flow is paused."
        }
        is Takeover.Outcome.Failed -> {
            ok.value = false
            // The failure reason is shown as it is, with no added text.
            result.value = out.reason
        }
    }
    busy.value = false
    onChanged()
    tick.intValue++
}
