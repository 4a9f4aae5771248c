/*
 * Coroutine body that writes the current epoch time in milliseconds into a shared state every 30
 * seconds, looping until its scope is cancelled, which ends it at the delay.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Coroutine that periodically updates the current time
 */
internal class PeriodicTickerCoroutine(private val ticker: MutableLongState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            ticker.longValue = System.currentTimeMillis()
            delay(30000L)
        }
    }
}
