/*
 * Turns the server kill switch off with an empty reason, then puts a confirmation or
 * friendlyError's text into msg.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi

private class KillSwitchOffCoroutine(
  private val msg: MutableState<String>,
) {
  suspend operator fun invoke() {
    // msg is assigned once, after the server call returns or throws.
    msg.value = try {
      ServerApi.setServerKill(false, "")
      "Server kill switch off"
    } catch (e: Exception) { friendlyError(e) }
  }
}
