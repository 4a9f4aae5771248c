package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/** One event from the server's flow event feed. */
data class ServerEvent(val cursor: String, val name: String, val fields: Map<String, String>, val atMs: Long)

/** The server's flow event feed. */
interface ServerEventClient {
    suspend fun poll(after: String?, waitSec: Int): List<ServerEvent>
    suspend fun ack(cursor: String)
}

/** Where the last acknowledged server cursor is kept. */
interface CursorStore {
    var cursor: String?
}

/** A server watch: fires a "server" event when its condition on a data point holds. */
data class WatchSpec(
    val id: String = "",
    val name: String = "",
    val dataPoint: String = "",
    val condition: String = "changed",
    val params: Map<String, String> = emptyMap(),
    val cooldownSec: Int = 60,
    val maxPerHour: Int = 120,
    val dedupeKey: String = "",
    val ttlSec: Int = 0,
    val pollEverySec: Int? = null,
    val enabled: Boolean = true,
    val disabledReason: String = "",
    val firedCount: Int = 0,
    val suppressedCount: Int = 0,
    val lastFiredAtMs: Long = 0,
    val lastError: String = "",
)

/** A server-side Python trigger. */
data class PythonTrigger(val name: String, val source: String, val schedule: String, val onEvent: String, val enabled: Boolean)

/** A data point (or a family of them) the server can watch. */
data class CatalogEntry(
    val id: String,
    val title: String,
    val group: String,
    val description: String,
    val sensitivity: String,
    val pollEverySec: Int,
    val fields: Map<String, String>,
    val sample: Map<String, String>,
    val isFamily: Boolean,
    val conditions: List<String>,
    val deprecated: Boolean,
    val tags: List<String>,
) {
    /** The catalog entry as a "server" trigger; its fields become the event fields. */
    fun toTrigger(): TriggerSpec = TriggerSpec(
        id, title, description.ifBlank { group },
        fields = fields.map { (k, v) -> FieldSpec(k, v.ifBlank { k }, sample = sample[k].orEmpty()) },
    )
}

object ServerJson {
    /** Nested objects and arrays become dotted keys ("a.b", "list.0"); null becomes "". */
    fun flatten(prefix: String, e: JsonElement?, out: MutableMap<String, in String>) {
        fun key(k: String) = if (prefix.isEmpty()) k else "$prefix.$k"
        when (e) {
            null -> {}
            is JsonObject -> e.forEach { (k, v) -> flatten(key(k), v, out) }
            is JsonArray -> e.forEachIndexed { i, v -> flatten(key("$i"), v, out) }
            is JsonNull -> out[prefix] = ""
            is JsonPrimitive -> out[prefix] = e.content
        }
    }

    /** Events from `{events:[{cursor|id, name, fields, at}]}` or a bare array. */
    fun parseEvents(text: String): List<ServerEvent> {
        val root = runCatching { Json.parseToJsonElement(text) }.getOrNull() ?: return emptyList()
        val arr = root as? JsonArray ?: (root as? JsonObject)?.get("events") as? JsonArray ?: return emptyList()
        return arr.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            val name = (o["name"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null
            val fields = linkedMapOf<String, String>()
            flatten("", o["fields"] ?: o["data"], fields)
            ServerEvent(
                ((o["cursor"] ?: o["id"]) as? JsonPrimitive)?.contentOrNull.orEmpty(), name, fields,
                (o["at"] as? JsonPrimitive)?.longOrNull ?: 0L,
            )
        }
    }
}

object ServerCatalog {
    private fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull.orEmpty()
    private fun JsonObject.strMap(k: String): Map<String, String> =
        (this[k] as? JsonObject).orEmpty().mapValues { (it.value as? JsonPrimitive)?.contentOrNull ?: it.value.toString() }
    private fun JsonObject.strList(k: String): List<String> =
        (this[k] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }

    private fun entry(o: JsonObject): CatalogEntry? {
        val id = o.s("id").ifBlank { return null }
        return CatalogEntry(
            id, o.s("title").ifBlank { id }, o.s("group"), o.s("description"), o.s("sensitivity"),
            (o["pollEverySec"] as? JsonPrimitive)?.intOrNull ?: 0, o.strMap("fields"), o.strMap("sample"),
            (o["isFamily"] as? JsonPrimitive)?.booleanOrNull ?: false, o.strList("conditions"),
            (o["deprecated"] as? JsonPrimitive)?.booleanOrNull ?: false, o.strList("tags"),
        )
    }

    private fun list(json: String, key: String): List<CatalogEntry> {
        val root = runCatching { Json.parseToJsonElement(json) }.getOrNull() ?: return emptyList()
        val arr = root as? JsonArray ?: (root as? JsonObject)?.get(key) as? JsonArray ?: return emptyList()
        return arr.mapNotNull { (it as? JsonObject)?.let(::entry) }
    }

    /** Entries from a bare array or `{entries:[…]}`. */
    fun parse(json: String): List<CatalogEntry> = list(json, "entries")

    /** The member ids of a family, from a bare array or `{members:[…]}` of ids or entries. */
    fun members(json: String): List<String> {
        val root = runCatching { Json.parseToJsonElement(json) }.getOrNull() ?: return emptyList()
        val arr = root as? JsonArray ?: (root as? JsonObject)?.get("members") as? JsonArray ?: return emptyList()
        return arr.mapNotNull { (it as? JsonPrimitive)?.contentOrNull ?: (it as? JsonObject)?.s("id")?.ifBlank { null } }
    }
}
