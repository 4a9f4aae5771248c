package `fun`.harshit.keelassistant.flow.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver

/**
 * Removes the observer from the activity's lifecycle when the effect leaves
 * the composition.
 */
class LifecycleObserverDisposable(
    private val act: ComponentActivity?,
    private val obs: LifecycleObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // With no activity there is nothing to remove from, so dispose does nothing.
        act?.lifecycle?.removeObserver(obs)
    }
}
