/*
 * Publishes internet reachability as a StateFlow that starts at true. start runs its body once,
 * under a lock; it seeds the value from the active network, then the default-network callback sets
 * it on availability and loss.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Whether the device has a network that reaches the internet, kept current once started. */
object Connectivity {
    private val state = MutableStateFlow(true)
    val online: StateFlow<Boolean> = state
    @Volatile private var started = false

    @Synchronized
    fun start(context: Context) {
        if (started) return
        started = true
        // started is already true here, so a missing service is never retried.
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return
        state.value = cm.activeNetwork != null
        runCatching {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) { state.value = true }
                override fun onLost(network: Network) { state.value = false }
            })
        }
    }
}
