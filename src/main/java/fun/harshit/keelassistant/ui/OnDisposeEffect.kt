package `fun`.harshit.keelassistant.ui

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.DisposableEffectResult

// Removes the observer from the owner's lifecycle on dispose.
class OnDisposeEffect(
    private val owner: LifecycleOwner,
    private val observer: LifecycleObserver,
) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, so the observer stops getting
     * this owner's events.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
