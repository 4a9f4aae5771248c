package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull
import kotlin.math.abs

/**
 * Parses and serializes server watches. A server watch keeps its [condition] as an opaque token;
 * the parameter fields of each condition type are listed in [CONDITIONS].
 */
object ServerWatches {

    /** Condition type → its named parameters and their labels. */
    val CONDITIONS: Map<String, List<Pair<String, String>>> = mapOf(
        "changed"     to listOf("field" to "Field to watch"),
        "equals"      to listOf("field" to "Field", "value" to "Becomes equal to"),
        "cross_above" to listOf("field" to "Number field", "value" to "Goes above"),
        "cross_below" to listOf("field" to "Number field", "value" to "Goes below"),
        "rate"        to listOf("field" to "Number field", "value" to "Moves by at least",
                                "windowSec" to "Within seconds", "direction" to "up, down or any"),
        "new_item"    to emptyList(),
        "every"       to listOf("everySec" to "Every N seconds"),
        "absent_for"  to listOf("forSec" to "No data for N seconds"),
    )

    /** Parameters that [validate] does not require. */
    private val OPTIONAL = setOf("windowSec", "direction")

    /** Parameters written as numbers by [lit]. */
    private val NUMERIC = setOf("value", "windowSec", "everySec", "forSec")

    /**
     * Turns a typed parameter value into a JSON literal: numeric parameters become numbers where
     * they parse, `value` infers number/boolean/string, `fireIfTrueNow` becomes a boolean and
     * everything else stays a string.
     */
    private fun lit(k: String, v: String): JsonElement = when {
        // Numeric parameters that parse become numbers, and whole values below 1e15 become
        // integers, so "30" gives 30 and "2.5" gives 2.5. Text that doesn't parse, such as "abc",
        // stays a string.
        k in NUMERIC -> v.toDoubleOrNull()?.let {
            // Whole numbers below 1e15 are written as integers.
            if (it == kotlin.math.floor(it) && abs(it) < 1e15) JsonPrimitive(it.toLong())
            else JsonPrimitive(it)
        } ?: JsonPrimitive(v)
        k == "value" -> v.toDoubleOrNull()?.let { JsonPrimitive(it) }
            ?: v.toBooleanStrictOrNull()?.let { JsonPrimitive(it) }
            ?: JsonPrimitive(v)
        k == "fireIfTrueNow" -> JsonPrimitive(v == "true")
        else -> JsonPrimitive(v)
    }

    private fun one(o: JsonObject): WatchSpec? {
        // A watch without a `dataPoint` yields null, and [parseList] drops it.
        val dataPoint = o.str("dataPoint").ifEmpty { return null }
        val cond = o["condition"] as? JsonObject
        val params = buildMap {
            // Only non-null primitives are kept, stored as their text (5 becomes "5"). Nested
            // objects, arrays and `type` are left out, because `type` becomes
            // [WatchSpec.condition].
            cond?.forEach { (k, v) ->
                if (k != "type" && v is JsonPrimitive && v !is JsonNull) put(k, v.content)
            }
        }
        val stats = o["stats"] as? JsonObject
        // A missing `ttlSec` defaults to 0, which [validate] rejects until a lifetime of at least
        // 60 is set. Other defaults are a cooldown of 60, at most 120 per hour, and enabled.
        return WatchSpec(
            id = o.str("id"),
            name = o.str("name"),
            dataPoint = dataPoint,
            condition = (cond?.get("type") as? JsonPrimitive)?.contentOrNull.orEmpty(),
            params = params,
            cooldownSec = (o["cooldownSec"] as? JsonPrimitive)?.intOrNull ?: 60,
            maxPerHour = (o["maxPerHour"] as? JsonPrimitive)?.intOrNull ?: 120,
            dedupeKey = o.str("dedupeKey"),
            ttlSec = (o["ttlSec"] as? JsonPrimitive)?.intOrNull ?: 0,
            pollEverySec = (o["pollEverySec"] as? JsonPrimitive)?.intOrNull,
            enabled = (o["enabled"] as? JsonPrimitive)?.booleanOrNull ?: true,
            disabledReason = o.str("disabledReason"),
            firedCount = (stats?.get("fired") as? JsonPrimitive)?.intOrNull ?: 0,
            suppressedCount = (stats?.get("suppressed") as? JsonPrimitive)?.intOrNull ?: 0,
            lastFiredAtMs = (stats?.get("lastFiredAt") as? JsonPrimitive)?.longOrNull ?: 0,
            lastError = (stats?.get("lastError") as? JsonPrimitive)
                ?.takeIf { it !is JsonNull }?.contentOrNull.orEmpty(),
        )
    }

    /**
     * A key that is missing, holds a non-primitive, or holds JSON null reads as "".
     */
    private fun JsonObject.str(key: String): String =
        (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull.orEmpty()

    private fun unusedDouble(p: JsonPrimitive): Double? = p.doubleOrNull

    /** Watches from a response that is a bare array or `{watches:[…]}`. */
    fun parseList(text: String): List<WatchSpec> {
        // A bare array is tried first, then `{watches:[…]}`. Unparseable text or any other shape
        // gives an empty list.
        val arr = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonArray
            ?: (runCatching { Json.parseToJsonElement(text) }.getOrNull()
                as? JsonObject)?.get("watches") as? JsonArray
            ?: return emptyList()
        return arr.mapNotNull { (it as? JsonObject)?.let(::one) }
    }

    /** A single watch from a response; null when it can't be parsed. */
    fun parseOne(text: String): WatchSpec? =
        (runCatching { Json.parseToJsonElement(text) as? JsonObject }.getOrNull())?.let(::one)

    /** The field→value rows plus `wouldFireNow` of a test response. */
    data class TestResult(val wouldFireNow: Boolean, val note: String, val fields: Map<String, String>)

    /** Parses a test response; null when it isn't a JSON object. */
    fun parseTest(text: String): TestResult? {
        // Unparseable text or a non-object gives null. A missing `wouldFireNow` counts as false.
        val o = runCatching { Json.parseToJsonElement(text) }.getOrNull() as? JsonObject ?: return null
        val fields = linkedMapOf<String, String>()
        // `linkedMapOf` keeps the rows in the order `flatten` adds them.
        ServerJson.flatten("", o["currentFields"], fields)
        return TestResult(
            wouldFireNow = (o["wouldFireNow"] as? JsonPrimitive)?.booleanOrNull ?: false,
            note = (o["note"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
            fields = fields,
        )
    }

    /**
     * Serialize a watch to the create/patch shape — `dataPoint`, a `condition` built from
     * the type plus its non-blank params, and the guardrails. `id` and stats are omitted.
     */
    fun toJson(w: WatchSpec): JsonObject = JsonObject(buildMap<String, JsonElement> {
        put("type", JsonPrimitive(w.condition))
        // Blank params are dropped, so an empty optional `windowSec` or `direction` is omitted
        // rather than sent as "".
        w.params.filterValues { it.isNotBlank() }.forEach { (k, v) ->
            put(k, if (k == "value" && w.condition == "equals") {
                // For `equals`, `value` skips [lit] and infers double, then boolean, then string,
                // so "5" is sent as 5.0 and "true" as a boolean.
                v.toDoubleOrNull()?.let { JsonPrimitive(it) } ?: v.toBooleanStrictOrNull()?.let { JsonPrimitive(it) }
                    ?: JsonPrimitive(v)
            } else lit(k, v))
        }
    }).let { cond ->
        JsonObject(buildMap<String, JsonElement> {
            // Blank `name` and `dedupeKey` are omitted, and `pollEverySec` is written only when it
            // is set.
            if (w.name.isNotBlank()) put("name", JsonPrimitive(w.name))
            put("dataPoint", JsonPrimitive(w.dataPoint))
            put("condition", JsonObject(cond))
            put("cooldownSec", JsonPrimitive(w.cooldownSec))
            put("maxPerHour", JsonPrimitive(w.maxPerHour))
            // The lifetime is written under `ttl`, while [one] reads it back from `ttlSec`.
            put("ttl", JsonPrimitive(w.ttlSec))
            if (w.dedupeKey.isNotBlank()) put("dedupeKey", JsonPrimitive(w.dedupeKey))
            w.pollEverySec?.let { put("pollEverySec", JsonPrimitive(it)) }
            put("enabled", JsonPrimitive(w.enabled))
        })
    }

    /** Reject an unsubmittable watch with a human reason; null when it's good to save. */
    fun validate(w: WatchSpec): String? {
        if (w.dataPoint.isBlank()) return "Pick a data point"
        val params = CONDITIONS[w.condition] ?: return "Unknown condition ${w.condition}"
        // Only the first missing required parameter is reported, in [CONDITIONS] order. For
        // example, `rate` with no `field` and no `value` reports `field`.
        params.firstOrNull { (k, _) -> k !in OPTIONAL && w.params[k].isNullOrBlank() }
            ?.let { return "${it.first} is required (${it.second})" }
        if ((w.condition == "cross_above" || w.condition == "cross_below") &&
            w.params["value"]?.toDoubleOrNull() == null
        ) return "value must be a number"
        if (w.condition == "rate" && w.params["value"]?.toDoubleOrNull() == null) return "value must be a number"
        if (w.cooldownSec !in 5..86_400) return "Cooldown must be 5 to 86400 seconds"
        // Both ranges are inclusive: 86,400 is one day, and 7,776,000 = 90 × 86,400.
        if (w.ttlSec !in 60..7_776_000) return "Lifetime must be 60 seconds to 90 days"
        if (w.maxPerHour < 1) return "Max per hour must be at least 1"
        // A null poll interval skips this check.
        w.pollEverySec?.let { if (it !in 10..3600) return "Poll interval must be 10 to 3600 seconds" }
        return null
    }
}
