package `fun`.harshit.keelassistant.data

import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull

/**
 * Tolerant field pickers: a missing or oddly typed field yields null (or an empty
 * list) instead of throwing.
 */
object JsonFields {
    /** Raw scalar value of a key, whether the wire sent it as a JSON string, number, or boolean. */
    private fun content(o: JsonObject?, key: String): String? =
        (o?.get(key) as? JsonPrimitive)?.contentOrNull

    /**
     * The first key with a non-blank value wins; blank values fall through.
     */
    fun str(o: JsonObject?, vararg keys: String): String? =
        keys.firstNotNullOfOrNull { k -> content(o, k)?.takeIf { it.isNotBlank() } }

    fun bool(o: JsonObject?, vararg keys: String): Boolean? {
        for (k in keys) {
            val p = o?.get(k) as? JsonPrimitive ?: continue
            // Real JSON booleans win. Strings such as "Yes" or "0" also count, case-insensitively,
            // and an unrecognised value falls through to the next key.
            p.booleanOrNull?.let { return it }
            val s = p.contentOrNull?.trim()?.lowercase() ?: continue
            when (s) {
                "true", "yes", "on", "1" -> return true
                "false", "no", "off", "0" -> return false
            }
        }
        return null
    }

    fun dbl(o: JsonObject?, vararg keys: String): Double? =
        keys.firstNotNullOfOrNull { k -> content(o, k)?.trim()?.toDoubleOrNull() }

    /**
     * The fraction is truncated, so "3.9" gives 3.
     */
    fun int(o: JsonObject?, vararg keys: String): Int? = dbl(o, *keys)?.toInt()

    /** An object's identifier exactly as the wire wrote it: a bare string or a number. */
    fun idRaw(o: JsonObject?, vararg keys: String): JsonPrimitive? =
        keys.firstNotNullOfOrNull { k ->
            (o?.get(k) as? JsonPrimitive)?.takeIf { it !is JsonNull && !it.contentOrNull.isNullOrBlank() }
        }

    /** A milliseconds-since-epoch instant from epoch seconds/millis, ISO-8601, or a plain datetime. */
    fun timeMs(o: JsonObject?, vararg keys: String): Long? {
        for (k in keys) {
            toMs(content(o, k))?.let { return it }
        }
        return null
    }

    fun toMs(c: String?): Long? {
        if (c.isNullOrBlank()) return null
        val num = c.trim().toDoubleOrNull()
        // Numbers of 1e11 or more are read as milliseconds, smaller ones as seconds: 1700000000
        // gives 1700000000000. Zero or negative gives null.
        if (num != null) return if (num <= 0) null else (if (num >= 1e11) num else num * 1000).toLong()
        // Tried in order: a UTC instant, an offset datetime, then a zone-less datetime taken as
        // UTC. A space may separate date and time.
        runCatching { return Instant.parse(c.trim()).toEpochMilli() }
        runCatching { return OffsetDateTime.parse(c.trim()).toInstant().toEpochMilli() }
        runCatching { return LocalDateTime.parse(c.trim().replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli() }
        return null
    }

    fun obj(e: JsonElement?): JsonObject? = e as? JsonObject
    /**
     * Accepts a bare array, or an object whose first listed key holds an array. Non-object items
     * are dropped.
     */
    fun list(e: JsonElement?, vararg keys: String): List<JsonObject> {
        val list = when (e) {
            is JsonArray -> e
            is JsonObject -> keys.firstNotNullOfOrNull { e[it] as? JsonArray }
            else -> null
        }
        return list?.filterIsInstance<JsonObject>() ?: emptyList()
    }

    /**
     * Strings from an array (plain values, or objects by their name-like field),
     * or from a single comma/semicolon-separated value.
     */
    fun strings(e: JsonElement?): List<String> = when (e) {
        is JsonArray -> e.mapNotNull {
            // Object items use their first non-blank name-like field. Items without one are
            // dropped.
            when (it) {
                is JsonPrimitive -> it.contentOrNull?.takeIf { p -> p.isNotBlank() }
                is JsonObject -> str(it, "name", "source", "label", "id", "title")
                else -> null
            }
        }
        is JsonPrimitive -> e.contentOrNull.orEmpty().split(',', ';').map { v -> v.trim() }.filter { v -> v.isNotEmpty() }
        else -> emptyList()
    }
}
