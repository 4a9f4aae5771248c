/*
 * Marker element that a coroutine context can carry.
 */
package `fun`.harshit.keelassistant.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Coroutine context marker. */
class Soft : AbstractCoroutineContextElement(Soft) {
    /**
     * The companion is the key, so context[Soft] finds it.
     */
    companion object Key : CoroutineContext.Key<Soft>
}
