/*
 * Keeps trigger sources alive that only work while the process runs. One broadcast receiver and a
 * default-network callback turn device changes into device events, and a coroutine long-polls the
 * server feed into server events. onCreate sets the shared running flag and starts these sources,
 * onStartCommand puts the service in the foreground, and onDestroy clears the flag and tears them
 * down. The battery and network handlers keep the last seen state in fields so they emit only on
 * changes. The companion's sync decides, from engine state, kill switch and flows, whether the
 * service should run.
 */
package `fun`.harshit.keelassistant.flow.runtime

import android.app.Service
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import `fun`.harshit.keelassistant.flow.engine.Origin
import `fun`.harshit.keelassistant.flow.engine.Trigger
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Foreground service that keeps live triggers working: device broadcasts that only reach a
 * running app, and the server event feed (long polls through [ApiEventClient], cursor in
 * [DbCursor]). It runs only while the engine is on and an enabled flow needs it.
 */
class ListenerService : Service() {
    private var receiver: BroadcastReceiver? = null
    private var netCallback: ConnectivityManager.NetworkCallback? = null
    private var poll: Job? = null
    /**
     * -1 means no battery reading yet; the first reading only seeds it.
     */
    private var lastBattery = -1
    private var lastCharging = ""
    /**
     * Stored as "type|vpn", e.g. "wifi|false"; empty until the first network callback.
     */
    private var lastNet = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Set before the poll starts, because the poll loop stops once this turns false.
        running = true
        // The persistent banner would repeat this notification's kill action.
        Notifier.refreshPersistent(this)
        registerDevice()
        startPoll()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start (ListenerService.sync while running too) redraws the notification with the flow count.
        val n = Notifier.listenerNotification(this)
        // On API 34 and up the service is started with the special-use foreground type.
        if (Build.VERSION.SDK_INT >= 34) startForeground(Notifier.ID_LISTENER, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        else startForeground(Notifier.ID_LISTENER, n)
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        // Failures while unregistering are ignored so teardown still reaches the poll cancel and
        // super.onDestroy.
        receiver?.let { runCatching { unregisterReceiver(it) } }
        netCallback?.let { runCatching { (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it) } }
        poll?.cancel()
        // Refreshed again on teardown, after running is cleared, mirroring onCreate.
        Notifier.refreshPersistent(this)
        super.onDestroy()
    }

    /**
     * Goes to all flows: unlike bluetooth and battery_low events, no targetFlowId is set.
     */
    private fun device(name: String, fields: Map<String, String> = emptyMap()) =
        Rt.dispatch(TriggerEvent("device", name, fields, System.currentTimeMillis()))

    private fun registerDevice() {
        val r = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                when (i.action) {
                    Intent.ACTION_SCREEN_ON -> device("screen_on")
                    Intent.ACTION_SCREEN_OFF -> device("screen_off")
                    Intent.ACTION_USER_PRESENT -> device("user_present")
                    Intent.ACTION_POWER_CONNECTED -> device("charging_started")
                    Intent.ACTION_POWER_DISCONNECTED -> device("charging_stopped")
                    // The state extra is 1 when plugged; any other value or a missing extra counts
                    // as unplugged.
                    Intent.ACTION_HEADSET_PLUG ->
                        device(if (i.getIntExtra("state", 0) == 1) "headset_plugged" else "headset_unplugged", mapOf("name" to (i.getStringExtra("name") ?: "")))
                    Intent.ACTION_AIRPLANE_MODE_CHANGED -> device("airplane_mode_changed", mapOf("state" to i.getBooleanExtra("state", false).toString()))
                    PowerManager.ACTION_POWER_SAVE_MODE_CHANGED ->
                        device("power_save_changed", mapOf("state" to (getSystemService(POWER_SERVICE) as PowerManager).isPowerSaveMode.toString()))
                    BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                        @Suppress("DEPRECATION")
                        val d = i.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        // Any exception while reading the name leaves it empty, so matching and
                        // the event still go ahead.
                        val name = runCatching { d?.name }.getOrNull().orEmpty()
                        val event = if (i.action == BluetoothDevice.ACTION_ACL_CONNECTED) "bluetooth_connected" else "bluetooth_disconnected"
                        // To each enabled flow whose trigger's "Device name contains" is empty or matches.
                        for (f in Rt.flows().filter { f -> f.enabled && f.triggers.any {
                            // Case-insensitive substring match: a filter "buds" matches a device
                            // named "Car Buds".
                            it.provider == "device" && it.name == event && it.params["name"].let { p -> p.isNullOrBlank() || name.contains(p, true) }
                        } }) Rt.dispatch(TriggerEvent("device", event, mapOf("name" to name, "address" to (d?.address ?: "")),
                            System.currentTimeMillis(), targetFlowId = f.id))
                    }
                    Intent.ACTION_BATTERY_CHANGED -> battery(i)
                }
            }
        }
        val filter = IntentFilter().apply {
            listOf(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_HEADSET_PLUG, Intent.ACTION_AIRPLANE_MODE_CHANGED,
                PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED, Intent.ACTION_BATTERY_CHANGED).forEach(::addAction)
        }
        // From API 33 the receiver is registered with the not-exported flag.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(r, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(r, filter)
        receiver = r
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = net(caps)
            override fun onLost(network: Network) = net(null)
        }
        // Registration failures are ignored; netCallback is set only on success, so onDestroy
        // unregisters only a registered callback.
        runCatching { (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).registerDefaultNetworkCallback(cb); netCallback = cb }
    }

    /**
     * battery_changed on every level or charging change (the first, sticky broadcast only reports the
     * current state); battery_low, while not charging, to each flow whose threshold was just crossed.
     */
    private fun battery(i: Intent) {
        // Percent from level and scale: level 45 of scale 50 gives 90. A scale of 0 is raised to
        // 1, and a missing level (-1) gives a negative result that is dropped below.
        val level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / i.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        val charging = (i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0).toString()
        val before = lastBattery
        val wasCharging = lastCharging
        lastBattery = level
        lastCharging = charging
        // State is saved before this check so the first reading seeds it. No event is sent for an
        // unknown level, for the first reading, or when level and charging are both unchanged.
        if (level < 0 || before < 0 || (level == before && charging == wasCharging)) return
        device("battery_changed", mapOf("level" to "$level", "charging" to charging))
        for (f in Rt.flows().filter { it.enabled }) for (t in f.triggers.filter { it.provider == "device" && it.name == "battery_low" }) {
            // A trigger without a numeric below param is skipped.
            val below = t.params["below"]?.toIntOrNull() ?: continue
            // Fires only on the crossing: with below=20, a drop from 20 to 19 fires and 19 to 18
            // does not; nothing fires while plugged in.
            if (charging != "true" && before >= below && level < below) Rt.dispatch(TriggerEvent("device", "battery_low",
                mapOf("level" to "$level", "threshold" to "$below", "charging" to charging), System.currentTimeMillis(), targetFlowId = f.id))
        }
    }

    private fun net(caps: NetworkCapabilities?) {
        // The first matching transport wins, so a network with both wifi and cellular counts as
        // wifi. Null means the default network was lost.
        val type = when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        val vpn = caps?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
        val now = "$type|$vpn"
        val before = lastNet
        lastNet = now
        // The first callback only reports the current state.
        if (before.isEmpty() || before == now) return
        // Splits the stored string back into its parts, e.g. "wifi|true" gives type wifi with vpn
        // on.
        val (prevType, prevVpn) = before.split('|').let { it[0] to (it[1] == "true") }
        device("connectivity_changed", mapOf("type" to type, "vpn" to vpn.toString(), "previous" to prevType))
        // connectivity_changed is always sent first; then, e.g., wifi to cellular adds
        // wifi_disconnected, and a VPN change on the same transport adds only the VPN event.
        if (type == "wifi" && prevType != "wifi") device("wifi_connected")
        if (type != "wifi" && prevType == "wifi") device("wifi_disconnected")
        if (vpn && !prevVpn) device("vpn_connected")
        if (!vpn && prevVpn) device("vpn_disconnected")
    }

    /** Long-polls the server feed while a flow has a server trigger; failures back off. */
    private fun startPoll() {
        poll = Rt.scope.launch {
            var backoff = 5_000L
            while (isActive && running) {
                // With no enabled server trigger the loop skips polling and rechecks every minute.
                if (Rt.flows().none { f -> f.enabled && f.triggers.any { it.provider == "server" } }) { delay(60_000); continue }
                try {
                    val events = ApiEventClient.poll(DbCursor.cursor, 25)
                    // Each event keeps its own time when positive, otherwise now; its cursor, if
                    // not blank, is passed as the dedupe key.
                    for (e in events) Rt.dispatch(TriggerEvent("server", e.name, e.fields, e.atMs.takeIf { it > 0 } ?: System.currentTimeMillis(),
                        origin = Origin.REMOTE, dedupeKey = e.cursor.ifBlank { null }))
                    // Only the batch's last non-blank cursor is acknowledged and stored, after all
                    // events were dispatched; an empty batch leaves the cursor unchanged.
                    events.lastOrNull()?.cursor?.takeIf { it.isNotBlank() }?.let { ApiEventClient.ack(it); DbCursor.cursor = it }
                    // A successful round clears the stored error and resets the backoff.
                    Rt.db.kvPut("listener_error", null)
                    backoff = 5_000L
                } catch (e: kotlinx.coroutines.CancellationException) {
                    // Cancellation is rethrown so poll.cancel() in onDestroy ends the loop instead
                    // of being recorded as an error.
                    throw e
                } catch (e: Exception) {
                    Rt.db.kvPut("listener_error", (e.message ?: e.javaClass.simpleName).take(200))
                    delay(backoff)
                    // Backoff doubles per failure: 5, 10, 20, 40, 80 and 160 seconds, then stays
                    // at 300.
                    backoff = (backoff * 2).coerceAtMost(300_000L)
                }
            }
        }
    }

    companion object {
        /**
         * Written only by the service; read from other threads by sync and the poll loop.
         */
        @Volatile var running: Boolean = false
            private set

        /**
         * Server triggers always count as live; other triggers count when their provider describes
         * them as needing a listener.
         */
        private fun live(t: Trigger): Boolean = t.provider == "server" ||
            Rt.registry.provider(t.provider)?.describe()?.trigger(t.name)?.listener == true

        /** Starts the service when the engine is on and an enabled flow has a live trigger; stops it otherwise. */
        fun sync(ctx: Context) {
            val want = Rt.isEngineOn() && !Rt.config.killSwitch &&
                Rt.flows().any { f -> f.enabled && f.triggers.any(::live) }
            val intent = Intent(ctx, ListenerService::class.java)
            // Starting a foreground service can be refused, so the start is wrapped. Stopping
            // happens only when the service is running.
            if (want) runCatching { ctx.startForegroundService(intent) }
            else if (running) ctx.stopService(intent)
        }
    }
}
