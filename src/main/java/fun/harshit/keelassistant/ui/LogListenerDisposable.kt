/*
 * removes the same li instance from Rt.logListeners when its DisposableEffect is disposed
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.DisposableEffectResult
import `fun`.harshit.keelassistant.flow.runtime.Rt

class LogListenerDisposable(private val li: () -> Unit) : DisposableEffectResult {
  override fun dispose() {
    Rt.logListeners.remove(li)
  }
}
