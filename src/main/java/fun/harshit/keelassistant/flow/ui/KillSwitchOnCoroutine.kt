/*
 * Turns the server kill switch on with the reason "from Keel Flow", then puts a confirmation or
 * friendlyError's text into msg.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.providers.ServerApi

private class KillSwitchOnCoroutine(
  private val msg: MutableState<String>,
) {
  suspend operator fun invoke() {
    msg.value = try {
      ServerApi.setServerKill(true, "from Keel Flow")
      "Server kill switch on"
    } catch (e: Exception) { friendlyError(e) }
  }
}
