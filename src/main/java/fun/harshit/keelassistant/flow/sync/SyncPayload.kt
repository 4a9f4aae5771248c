/*
 * Turns a SyncRec into the JSON sent to the server. build first removes secret-shaped keys from
 * the payload, writes the envelope fields over it and trims the result to a size budget. If the
 * record has a table row, build also strips that row, gives it to fit with whatever budget is
 * left, and nests it under "upsert". Size is measured as the length of the JSON text, and fit
 * drops whole top-level fields rather than shortening values.
 */
package `fun`.harshit.keelassistant.flow.sync

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Shape a [SyncRec] into the server's payload and apply the size policy.
 */
object SyncPayload {

    /** Secret-shaped keys are never sent. They are matched case-insensitively
     *  anywhere in a field name, at any nesting depth. */
    private val SECRET =
        Regex("token|secret|password|passwd|apikey|api_key|privatekey|private_key|presharedkey|preshared|cookie|authorization|bearer|credential", RegexOption.IGNORE_CASE)

    /**
     * Walks through arrays and nested objects, so a secret key inside a list of objects is removed
     * too; other values pass through as they are.
     */
    private fun strip(e: kotlinx.serialization.json.JsonElement): kotlinx.serialization.json.JsonElement = when (e) {
        is kotlinx.serialization.json.JsonObject -> strip(e)
        is kotlinx.serialization.json.JsonArray -> kotlinx.serialization.json.JsonArray(e.map { strip(it) })
        else -> e
    }
    fun strip(o: JsonObject): JsonObject =
        JsonObject(o.filterKeys { !SECRET.containsMatchIn(it) }.mapValues { strip(it.value) })

    private val KEEP = setOf("entityId", "op", "version", "deviceId", "deleted", "subject", "upsert")

    fun build(r: SyncRec, device: String, maxBytes: Int = 15_000, dedupeKey: String? = null): JsonObject {
        var obj = strip(r.payload)
        // envelope fields
        val o = LinkedHashMap<String, kotlinx.serialization.json.JsonElement>()
        // The payload is copied first so that the envelope keys written below replace any payload
        // keys with the same names.
        o.putAll(obj)
        o["entityId"] = JsonPrimitive(r.id)
        o["subject"] = JsonPrimitive(r.id)
        o["op"] = JsonPrimitive(r.op)
        o["version"] = JsonPrimitive(r.version)
        o["deviceId"] = JsonPrimitive(device)
        if (r.op == "delete") o["deleted"] = JsonPrimitive(true)
        // When a table is set, the record gets two thirds of the budget, which leaves about a
        // third for the row; for example, 15000 gives 10000.
        obj = fit(JsonObject(o), if (r.table != null) maxBytes * 2 / 3 else maxBytes)

        // attach the table row in an upsert envelope
        if (r.table != null && r.row != null) {
            val row = strip(r.row).let { base ->
                if (r.table == "gym.health_event")
                    // Health-event rows always carry a dedupeKey and a ts. The key falls back to
                    // the first 40 hex characters of a SHA-256 of kind, id and version, and ts
                    // keeps the row's own value if it has one.
                    JsonObject(base + mapOf(
                        "dedupeKey" to JsonPrimitive(dedupeKey ?: SyncKeys.sha(r.kind + r.id + r.version).take(40)),
                        "ts" to (base["ts"] ?: JsonPrimitive(r.ts))))
                else base
            }
            // The 100 characters allow for the envelope wrapping. For example, with a 15000 limit
            // and a 4000-character record, the row gets 10900; a negative budget makes fit drop
            // every field it can.
            val rowBudget = maxBytes - obj.toString().length - 100
            val rowObj = fit(row, rowBudget)
            val envelope = JsonObject(mapOf(
                "table" to JsonPrimitive(r.table),
                "row" to rowObj
            ))
            obj = JsonObject(obj + mapOf("upsert" to envelope))
        }
        return obj
    }

    /** Enforce size: over budget -> repeatedly drop the largest non-essential field,
     *  adding a "truncated" list on the record. */
    fun fit(obj: JsonObject, maxBytes: Int): JsonObject {
        // Input that is already within budget comes back unchanged, with no "truncated" key.
        if (obj.toString().length <= maxBytes) return obj
        val working = LinkedHashMap(obj)
        val truncated = mutableListOf<String>()
        while (working.isNotEmpty()) {
            var totalEst = JsonObject(working + mapOf("truncated" to kotlinx.serialization.json.JsonArray(truncated.map { JsonPrimitive(it) }))).toString().length
            if (totalEst <= maxBytes) break
            // Envelope keys and primitives of 64 characters or fewer are never dropped. If only
            // those remain, the loop stops and the result can still be over budget.
            val largest = working.filter { it.key !in KEEP && (it.value !is JsonPrimitive || (it.value as JsonPrimitive).toString().length > 64) }
                .maxByOrNull { it.value.toString().length } ?: break
            working.remove(largest.key)
            truncated.add(largest.key)
        }
        return JsonObject(working + mapOf("truncated" to kotlinx.serialization.json.JsonArray(truncated.map { JsonPrimitive(it) })))
    }
}
