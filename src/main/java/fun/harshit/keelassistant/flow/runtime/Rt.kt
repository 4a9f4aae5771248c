package `fun`.harshit.keelassistant.flow.runtime

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.outbox.ApiClient
import app.outbox.DeviceIdentity
import `fun`.harshit.keelassistant.flow.data.FlowDb
import `fun`.harshit.keelassistant.flow.data.Secrets
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowEngine
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import `fun`.harshit.keelassistant.flow.engine.FlowRules
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.engine.RunSink
import `fun`.harshit.keelassistant.flow.engine.RunState
import `fun`.harshit.keelassistant.flow.engine.SafetyConfig
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent
import `fun`.harshit.keelassistant.flow.providers.LiveRegistry
import `fun`.harshit.keelassistant.flow.sync.FlowIngest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Process-wide holder of the lazily built flow runtime singletons. */
object Rt {
    @Volatile private var _config: SafetyConfig? = null
    @Volatile private var engineOn: Boolean? = null
    @Volatile var foreground: Boolean = false

    /**
     * init must run before any lazy member is touched; otherwise lateinit access throws.
     */
    lateinit var app: Application
        private set
    fun init(application: Application) { app = application }

    val db: FlowDb by lazy { FlowDb(app) }
    val secrets: Secrets by lazy { Secrets(app) }
    val identity: DeviceIdentity by lazy { DeviceIdentity(app) }
    /**
     * A function reference, so identity is only built when ApiClient calls it.
     */
    val api: ApiClient by lazy { ApiClient(::apiToken, File(app.cacheDir, "api")) }
    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val logListeners = CopyOnWriteArrayList<() -> Unit>()
    private val sink: RunSink = object : RunSink {
        // Listeners are told only after the record is stored.
        override fun record(r: RunRecord) { db.record(r); logListeners.forEach { it() } }
        override fun saveWaiting(s: RunState) = db.saveWaiting(s)
        override fun removeWaiting(runId: String) = db.removeWaiting(runId)
        override fun waiting(): List<RunState> = db.waiting()
    }
    val registry: LiveRegistry by lazy { LiveRegistry(app) }
    val notifier: Notifier by lazy { Notifier(app) }
    val approvals: ApprovalBroker by lazy { ApprovalBroker(app) }
    /** Master takeover switch, kept in SharedPreferences and written synchronously with commit(). */
    private val enginePrefs: SharedPreferences by lazy { app.getSharedPreferences("flow_engine", Context.MODE_PRIVATE) }
    val engine: FlowEngine by lazy {
        // Config is passed as a lambda, so the engine reads the current effective config on each
        // call.
        FlowEngine(db, sink, registry, SystemClock, { config }, ::ambient,
            { s -> secrets.flowToken(s) }, approvals, notifier)
    }

    private fun apiToken(): String? = identity.token()

    /** Whether the takeover switch is on; cached after the first read. */
    fun isEngineOn(): Boolean = engineOn ?: (enginePrefs.getString("takeover", "off") == "on").also { engineOn = it }

    /** Forwards one event to the server ingest and the engine; [after] runs once the run is done. */
    fun dispatch(e: TriggerEvent, after: () -> Unit = {}) {
        // With the engine off, nothing reaches the ingest or the engine, but after() still runs.
        if (!isEngineOn()) { after(); return }
        FlowIngest.serverEvent(e)
        // after() runs in finally, even if the engine throws, and a failing Scheduler.afterRun
        // cannot stop it.
        scope.launch { try { engine.dispatch(e) } finally { runCatching { Scheduler.afterRun(app) }; after() } }
    }

    /** Re-arms scheduling, listeners and the persistent notification, then resyncs the live
     *  trigger subscriptions (none while the engine is off). */
    fun onFlowsChanged() {
        Scheduler.rearm(app); ListenerService.sync(app); Notifier.refreshPersistent(app)
        scope.launch { runCatching { registry.syncSubscriptions(if (isEngineOn()) flows() else emptyList()) } }
    }

    fun save(flow: Flow) {
        db.save(flow)
        onFlowsChanged()
    }

    /** Stores an edited flow and resets its breaker. */
    fun saveEdited(flow: Flow): Flow {
        val edited = FlowRules.afterEdit(flow, System.currentTimeMillis())
        db.save(edited)
        if (edited.triggers.any { it.provider == "external" } && secrets.flowToken(edited.id) == null) secrets.newFlowToken(edited.id)
        // Resets the breaker only after the edited flow is saved.
        engine.resetBreaker(edited.id)
        onFlowsChanged()
        return edited
    }

    /** Persist the master takeover switch, then apply it; turning it off denies pending approvals. */
    fun setEngine(on: Boolean) {
        // commit() writes synchronously, so the switch is on disk before services start or
        // approvals are denied.
        enginePrefs.edit().putString("takeover", if (on) "on" else "off").commit()
        // Clears the cached stored config so the next read sees the new switch state.
        engineOn = on; reloadConfig()
        if (on) startServices() else approvals.denyAll()
        onFlowsChanged(); logListeners.forEach { it() }
    }
    /** Flips the kill switch on the stored config; turning it on denies pending approvals. */
    fun setKillSwitch(on: Boolean) {
        // Starts from the stored config, not the effective one.
        setConfig(getStored().copy(killSwitch = on))
        if (on) approvals.denyAll()
        Scheduler.rearm(app); ListenerService.sync(app); Notifier.refreshPersistent(app)
        logListeners.forEach { it() }
    }

    /** The stored flows. */
    fun flows(): List<Flow> = db.flows()

    /** Best-effort ambient context. Each source is read independently; one that fails is skipped. */
    fun ambient(): Map<String, String> {
        val m = linkedMapOf<String, String>()
        runCatching {
            // A null receiver only returns the sticky battery intent; nothing stays registered.
            val bi = app.registerReceiver(null, android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED))
            bi?.let {
                val level = it.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1)
                val scale = it.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100).let { s -> if (s < 1) 1 else s }
                // Percent from the sticky intent, with scale clamped to at least 1 so it never
                // divides by zero. Example: level 45, scale 50 gives "90". A missing level (-1)
                // leaves the key out.
                if (level >= 0) m["device.battery"] = (level * 100 / scale).toString()
                val plugged = it.getIntExtra(android.os.BatteryManager.EXTRA_PLUGGED, 0)
                m["device.charging"] = (plugged != 0).toString()
            }
        }
        runCatching {
            val cm = app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val net = cm.activeNetwork
            val caps = cm.getNetworkCapabilities(net)
            m["net.type"] = when {
                caps == null -> "none"
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
            m["net.vpn"] = (caps?.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN) == true).toString()
        }
        // Cross-flow shared memory values.
        runCatching { m.putAll(db.memory()) }
        // Memory values are added last, so a memory key named like a device or net key replaces
        // it.
        return m
    }

    /** Effective engine config: while the engine is off the kill switch is forced on. */
    val config: SafetyConfig get() = getStored().let { if (!isEngineOn() && !it.killSwitch) it.copy(killSwitch = true) else it }

    private fun getStored(): SafetyConfig =
        _config ?: FlowJson.config(db.kvGet("safety")).also { _config = it }

    /** Drop the cached stored config so it is read again. */
    fun reloadConfig() { _config = null }
    /** Stores the config; while the engine is off the stored kill switch is kept unchanged. */
    fun setConfig(config: SafetyConfig) {
        val effective =
            if (!isEngineOn()) config.copy(killSwitch = getStored().killSwitch)
            else config
        _config = effective
        db.kvPut("safety", FlowJson.config(effective).toString())
    }

    /** Starts the server ingest, notification channels and the scheduler tick. */
    fun startServices() {
        FlowIngest.init(app)
        Notifier.ensureChannels(app); Scheduler.scheduleTick(app)
    }

}
