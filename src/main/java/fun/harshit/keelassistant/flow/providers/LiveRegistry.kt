/*
 * Combines a fixed list of built-in flow providers with external ones that companion apps expose
 * through a content provider at authority "<package>.flow". refreshExternals finds externals by
 * calling "describe" on each known package and stores the JSON it gets back in Rt.db under
 * "ext.<package>". On a cold start, ensureLoaded rebuilds the externals from that store instead of
 * calling the apps. all and provider trigger that lazy load, and refreshExternals marks the
 * registry loaded so that a later ensureLoaded does not replace fresh results with cached ones.
 * syncSubscriptions then pushes the triggers that enabled flows use to each loaded external.
 */
package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import android.net.Uri
import android.os.Bundle
import `fun`.harshit.keelassistant.flow.engine.DescribeParser
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderRegistry
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Packages the live registry checks for external flow providers; their describe JSON is persisted and restored at load. */
val KNOWN_PACKAGES = listOf(
    "fun.example.keelmail", "fun.example.keelbrowser", "fun.example.keelvpn",
    "fun.example.studylauncher", "fun.example.leetcodecompanion", "fun.example.studymedia",
    "fun.example.studybooks", "fun.example.studynews", "fun.example.studymarkets",
    "fun.example.keelgym", "fun.example.keeldeck", "fun.example.keelkeyboard",
)

class LiveRegistry(private val app: Application) : ProviderRegistry {
    // Set once either path has filled externals; it guards the one-time restore from storage.
    @Volatile private var loaded = false
    // Readable from outside but only replaced whole, by ensureLoaded or refreshExternals, never
    // changed in place.
    @Volatile var externals: List<ExternalProvider> = emptyList(); private set

    // Built on first access, so the providers that take app are not constructed until the registry
    // is first used.
    val builtins: List<FlowProvider> by lazy {
        listOf(
            TimeProvider, DeviceProvider(app), NotificationProvider(app), CalendarProvider(app),
            AppProvider(app), HttpProvider, BrowserProvider, FlowControlProvider, ServerProvider,
            ExternalTriggerProvider, LocationProvider,
        )
    }
    val builtinIds by lazy { builtins.map { it.id }.toSet() }

    private fun ensureLoaded() {
        // The flag is raised before the work, so any later call returns at once even while this
        // restore is still running.
        if (loaded) return; loaded = true
        val cached = KNOWN_PACKAGES.mapNotNull { pkg ->
            val json = Rt.db.kvGet("ext.$pkg") ?: return@mapNotNull null
            // A stored JSON that no longer parses to a description is skipped rather than failing
            // the whole restore.
            val d = DescribeParser.parse(json, pkg).description ?: return@mapNotNull null
            ExternalProvider(app, pkg, d)
        }
        // Cached providers only count while the package is installed.
        externals = cached.filter { ExternalProvider.installed(app, it.pkg) }
    }

    override fun all(): List<FlowProvider> { ensureLoaded(); return builtins + externals }
    // Builtins are searched first, so an external that reports the same id as a built-in is never
    // returned here.
    override fun provider(id: String): FlowProvider? { ensureLoaded(); return builtins.find { it.id == id } ?: externals.find { it.id == id } }

    // Returns one status per known package, in list order, and replaces externals with only the
    // packages that reached READY; packages that failed keep no entry even if they were cached
    // before.
    fun refreshExternals(): List<ExternalStatus> {
        val out = mutableListOf<ExternalStatus>(); val ok = mutableListOf<ExternalProvider>()
        for (pkg in KNOWN_PACKAGES) {
            val uri = Uri.parse("content://$pkg.flow")
            val installed = ExternalProvider.installed(app, pkg)
            if (!installed) { out.add(ExternalStatus(pkg, ExternalState.NOT_INSTALLED, "", 0, emptyList())); continue }
            val hasProvider = runCatching { app.packageManager.resolveContentProvider("$pkg.flow", 0) != null }.getOrDefault(false)
            if (!hasProvider) {
                out.add(ExternalStatus(pkg, ExternalState.NO_FLOW_PROVIDER, "Installed, but this version publishes no flow provider yet", 0, emptyList()))
                continue
            }
            val res = runCatching { app.contentResolver.call(uri, "describe", null, null) }
            val json = (res.getOrNull() as? Bundle)?.getString("json")
            // A call that succeeded but returned no bundle or no "json" string falls to the else
            // branch with the message "No answer", since there is no exception in that case.
            if (res.isSuccess && json != null) {
                val parsed = DescribeParser.parse(json, pkg)
                val d = parsed.description
                if (d != null) {
                    // Only a description that parses is persisted, so the cache under "ext.<pkg>"
                    // holds the last readable answer.
                    Rt.db.kvPut("ext.$pkg", json)
                    ok.add(ExternalProvider(app, pkg, d))
                    out.add(ExternalStatus(pkg, ExternalState.READY, d.label, d.version, parsed.warnings))
                } else out.add(ExternalStatus(pkg, ExternalState.ERROR, "Unreadable describe: ${parsed.warnings.joinToString()}", 0, parsed.warnings))
            } else {
                val err = res.exceptionOrNull()
                out.add(ExternalStatus(pkg, if (err is SecurityException) ExternalState.PERMISSION else ExternalState.ERROR,
                    if (err is SecurityException) "Permission denied (signature permission SUITE_TOOLS)" else (err?.message ?: "No answer"), 0, emptyList()))
            }
        }
        // Setting loaded here keeps the first ensureLoaded after this refresh from overwriting
        // externals with the stored copies.
        externals = ok; loaded = true
        return out
    }

    /**
     * Pushes the enabled triggers of each external provider to its flow content provider.
     * Subscriptions that are no longer wanted are removed first.
     */
    fun syncSubscriptions(flows: List<Flow>) {
        ensureLoaded()
        for (ext in externals) {
            val base = Uri.parse("content://${ext.pkg}.flow")
            // Keyed by trigger name: if two enabled flows use the same trigger name on this
            // provider, the later one's params win.
            val wanted = flows.filter { it.enabled }.flatMap { it.triggers }
                .filter { it.provider == ext.id }.associateBy { it.name }
            // Expects {"subscriptions":[{"trigger":"name"},...]}; any failure, including an empty
            // or non-JSON answer, yields an empty list, and then nothing is unsubscribed.
            val current = runCatching {
                val json = app.contentResolver.call(base, "subscriptions", null, null)?.getString("json") ?: ""
                ((Json.parseToJsonElement(json) as? JsonObject)?.get("subscriptions") as? JsonArray)
                    ?.mapNotNull { (it as? JsonObject)?.get("trigger")?.let { t -> (t as? JsonPrimitive)?.content } } ?: emptyList()
            }.getOrDefault(emptyList())
            // Drop triggers no longer wanted, then (re)subscribe the wanted set.
            for (gone in current - wanted.keys) runCatching { app.contentResolver.call(base, "unsubscribe", gone, null) }
            // Every wanted trigger is subscribed again on each sync, not just new ones, so its
            // current params are sent each time.
            for ((_, t) in wanted) {
                val b = Bundle().apply {
                    // The action string is ACTION_PREFIX with the package appended, e.g. ending in
                    // "fun.example.keelmail".
                    putString("action", "$ACTION_PREFIX${ext.pkg}")
                    val params = buildJsonObject {
                        t.params.forEach { (k, v) ->
                            // Integer values are sent as JSON numbers, everything else as strings.
                            put(k, v.toIntOrNull()?.let { JsonPrimitive(it) } ?: JsonPrimitive(v))
                        }
                    }.toString()
                    putString("params", params)
                }
                // A failed subscribe for one trigger is ignored, and the loop goes on with the
                // rest.
                runCatching { app.contentResolver.call(base, "subscribe", t.name, b) }
            }
        }
    }

    companion object {
        const val ACTION_PREFIX = "fun.example.keelassistant.flow.action.EVENT."
    }
}
