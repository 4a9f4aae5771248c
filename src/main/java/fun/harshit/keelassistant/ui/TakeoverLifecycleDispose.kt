/*
 * Removes a lifecycle observer from its owner when a DisposableEffect ends, because it is returned
 * as that effect's disposal result.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class TakeoverLifecycleDispose(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
