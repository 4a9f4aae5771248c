/*
 * Keeps the manager's service rows and host health as JSON strings in the app store and parses
 * them back through ManageJson. Saving services also records the current time, and services()
 * returns that time alongside the parsed rows.
 */
package `fun`.harshit.keelassistant.data

import `fun`.harshit.keelassistant.AssistantEnv
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** The last manager rows and host health, kept in the store. */
object ManageCache {
    private const val SERVICES_KEY = "mgr.services"
    private const val HEALTH_KEY = "mgr.health"
    private const val SERVICES_AT_KEY = "mgr.services.at"

    fun save(services: JsonElement) {
        AssistantEnv.store.putString(SERVICES_KEY, services.toString())
        // The timestamp is written through the raw prefs editor with apply(), separately from the
        // rows string.
        AssistantEnv.store.prefs.edit().putLong(SERVICES_AT_KEY, System.currentTimeMillis()).apply()
    }

    fun saveHealth(h: JsonElement) {
        AssistantEnv.store.putString(HEALTH_KEY, h.toString())
    }

    /** Cached rows plus when they were taken. */
    fun services(): Pair<List<Svc>, Long>? {
        val raw = AssistantEnv.store.getString(SERVICES_KEY) ?: return null
        // Stored text that fails to parse gives null, the same as having no cache.
        val rows = runCatching { ManageJson.services(Json.parseToJsonElement(raw)) }
            .getOrNull() ?: return null
        // An empty list also counts as no cache, so callers never receive an empty pair.
        if (rows.isEmpty()) return null
        // The age is 0 when rows exist but no time was saved.
        return rows to AssistantEnv.store.getLong(SERVICES_AT_KEY, 0L)
    }

    /** The last health the manager reported. */
    fun health(): HostHealth? {
        val raw = AssistantEnv.store.getString(HEALTH_KEY) ?: return null
        return runCatching { ManageJson.health(Json.parseToJsonElement(raw)) }
            .getOrNull()
    }
}
