package `fun`.harshit.keelassistant.data

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element marking a cache-only request. [oldest] starts at
 * [Long.MAX_VALUE].
 */
class CacheOnly : AbstractCoroutineContextElement(Key) {
    /**
     * Volatile so a write from one coroutine's thread is visible to others sharing this context.
     */
    @Volatile
    var oldest: Long = Long.MAX_VALUE

    /**
     * The companion key lets coroutineContext[CacheOnly] find this element.
     */
    companion object Key : CoroutineContext.Key<CacheOnly>
}
