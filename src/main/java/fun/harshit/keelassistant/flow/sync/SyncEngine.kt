/*
 * Queues sync records from the flow runtime and uploads them to a per-app ingest endpoint. init
 * must run first; until then app is null, enabled reads false, and emit, emitAll and resendAll do
 * nothing. Each record becomes a payload keyed by app name, device, kind, id, version and a resend
 * generation. Payloads are stored in an SQLite-backed EventQueue, and drainSoon sends them after a
 * short delay, one drain at a time. Settings, counters and backfill cursors live in a PrefsStore.
 */
package `fun`.harshit.keelassistant.flow.sync

import android.app.Application
import app.outbox.EventQueue
import app.outbox.EventStore
import app.outbox.EventUploader
import app.outbox.OutboxDatabase
import app.outbox.PrefsStore
import app.outbox.SharedHttpClient
import app.outbox.UploadResponse
import app.storage.OutboxStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Copies everything the flow runtime records to the user's own server: records are shaped by
 * [SyncPayload], queued in the `events` table and sent in batches by [EventUploader].
 */
object SyncEngine {
    private var app: Application? = null
    private var appName = ""
    private var endpoint = ""
    private var deviceId: () -> String = { "" }
    private var token: () -> String? = { null }
    private var sources: () -> List<BackfillSource> = { emptyList() }
    private lateinit var queue: EventQueue
    private lateinit var store: EventStore
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards drainSoon so that only one delayed drain is scheduled or running at once.
     */
    private val draining = AtomicBoolean(false)

    /** Records over this many characters lose their largest fields. */
    var maxPayload = 15_000

    /** Whether anything is sent; off until the user turns it on. */
    var enabled: Boolean
        get() = app != null && store.getBoolean("enabled")
        set(v) {
            if (app == null) return
            store.prefs.edit().putBoolean("enabled", v).apply()
            // Turning sync on before any backfill has completed queues all stored history.
            if (v && !store.getBoolean("backfilled")) resendAll()
        }

    fun init(
        application: Application, appName: String, baseUrl: String, deviceId: () -> String,
        identityId: () -> String?, token: () -> String?, sources: () -> List<BackfillSource>,
    ) {
        // Later calls are ignored, so the first call fixes the endpoint and callbacks.
        if (app != null) return
        this.appName = appName
        // The identity, when present, is added as an identity query parameter; otherwise the URL
        // has no query.
        this.endpoint = "$baseUrl/ingest/$appName" + (identityId()?.let { "?identity=$it" } ?: "")
        this.deviceId = deviceId
        this.token = token
        this.sources = sources
        queue = EventQueue(OutboxStore().apply { helper = OutboxDatabase(application, "flow_sync.db", null, 1) })
        store = PrefsStore(application, "flow_sync")
        // app is set last, so enabled stays false until the queue and store exist.
        app = application
        if (enabled) drainSoon()
    }

    private fun enqueue(r: SyncRec, gen: Int = 0): Boolean {
        val device = deviceId()
        // The generation gives a record queued again during a resend a key different from its
        // earlier one.
        val key = SyncKeys.key(appName, device, r.kind, r.id, r.version, gen)
        queue.add(SyncPayload.build(r, device, maxPayload, key).toString(), key)
        return true
    }

    fun emit(r: SyncRec) {
        if (!enabled) return
        // Queuing and draining run on the IO scope, off the caller's thread.
        scope.launch { enqueue(r); drainSoon() }
    }

    fun emitAll(rs: List<SyncRec>) {
        if (!enabled) return
        scope.launch { rs.forEach { enqueue(it) }; drainSoon() }
    }

    /**
     * Counts rows of the events table while holding a lock on the queue's store.
     */
    private fun queued(): Int = synchronized(queue.store) {
        queue.store.helper.readableDatabase.rawQuery("SELECT COUNT(*) FROM events", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    private suspend fun transport(url: String, json: String): UploadResponse = withContext(Dispatchers.IO) {
        val req = Request.Builder().url(url).post(json.toRequestBody("application/json".toMediaType())).build()
        SharedHttpClient.client.newCall(req).execute().use { UploadResponse(it.code, it.body?.string()) }
    }

    private suspend fun drain() {
        val t = token()
        // Without a token nothing is sent and the queue keeps its records.
        if (t.isNullOrBlank()) return
        // One drain sends at most 10 batches; any remainder waits for a later drainSoon.
        EventUploader(queue, store, endpoint, { t }, ::transport).drain(force = false, maxBatches = 10)
    }

    /** Sends what is queued a moment from now; one drain at a time. */
    private fun drainSoon() {
        // A call made while a drain is scheduled or running returns at once.
        if (!draining.compareAndSet(false, true)) return
        scope.launch {
            // Drain failures are swallowed; the flag is cleared in finally so a later call can
            // schedule again.
            try { delay(2_000); runCatching { drain() } } finally { draining.set(false) }
        }
    }

    /** Queues every stored flow, run and variable again under new keys, in the background. */
    fun resendAll() {
        if (!enabled) return
        // The generation is bumped and saved before anything is queued, e.g. from 2 to 3.
        val gen = store.getLong("gen").toInt() + 1
        store.putLong("gen", gen.toLong())
        store.prefs.edit().putBoolean("backfill_pending", true).apply()
        scope.launch {
            val progress = object : SyncProgress {
                override fun cursor(source: String) = store.get("cursor.$source")
                override fun setCursor(source: String, key: String?) = store.put("cursor.$source", key)
            }
            val res = runCatching {
                // Records are queued under the new generation; drain, the queue count and delay
                // are handed to the runner along with the per-source cursors.
                BackfillRunner(sources(), progress, { enqueue(it, gen) }, { runCatching { drain() } }, ::queued, { delay(it) }).run()
            }.getOrNull()
            // Only a complete result marks the backfill done; a failure or partial result leaves
            // backfill_pending set.
            if (res?.complete == true) store.prefs.edit().putBoolean("backfill_pending", false).putBoolean("backfilled", true).apply()
        }
    }

    fun statusLine(): String {
        // Before init the status line reports sync off with zero counts.
        if (app == null) return SyncStatus.line(false, false, 0, 0, 0, 0, false, System.currentTimeMillis())
        return SyncStatus.line(
            enabled, !token().isNullOrBlank(), runCatching { queued() }.getOrDefault(0),
            store.getLong("sent"), store.getLong("failed"), store.getLong("lastUploadAt"),
            store.getBoolean("backfill_pending"), System.currentTimeMillis(),
        )
    }
}
