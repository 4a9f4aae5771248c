package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import java.util.Locale
import java.util.regex.Pattern

/** Renders arbitrary JSON objects as readable rows — keys are humanized. */
object Generic {

    // Large opaque blobs that aren't for humans — hidden from generic row rendering.
    private val HIDDEN = setOf("embedding", "vector", "raw_embedding")

    // --- Generic row rendering -------------------------------------------------

    /** Keys that look like they hold a timestamp. */
    private fun looksLikeTimeKey(k: String): Boolean {
        val l = k.lowercase()
        return l.endsWith("_at") ||
                l.endsWith("_ms") ||
                l == "at" ||
                l == "when" ||
                l == "time" ||
                l.endsWith("_time") ||
                l.endsWith("_ts") ||
                l == "ts" ||
                l.endsWith("_on")
    }

    // Number → tidy string: drop a trailing ".0", keep up to 2 dp.
    private fun num(d: Double): String {
        // Whole values print without a decimal part, so 3.0 gives "3".
        if (d % 1.0 == 0.0) return d.toLong().toString()
        // ENGLISH keeps '.' as the separator on any device locale, which the trim below relies on.
        var s = String.format(Locale.ENGLISH, "%.2f", d)
        // trim trailing zeros and a bare dot (12.50 → 12.5)
        s = s.trimEnd('0').trimEnd('.')
        // 0.004 formats as "0.00" and trims to "0".
        return s
    }

    /**
     * Newlines are flattened so multi-line array renders fit one line. At most max rows are shown.
     */
    fun line(o: JsonObject, skip: Set<String> = emptySet(), max: Int = 6): String =
        rows(o, skip).take(max).joinToString("  ·  ") { "${it.label}: ${it.text.replace('\n', ' ')}" }

    fun render(key: String, v: JsonElement?, depth: Int = 0): String {
        if (v == null || v is JsonNull) return ""
        if (v is JsonPrimitive) {
            val content = v.contentOrNull ?: ""
            val b = v.booleanOrNull
            // Quoted numbers are never treated as numeric, so they stay as text or as ISO dates.
            val d = if (!v.isString) content.toDoubleOrNull() else null

            // 1) boolean
            if (b != null && !v.isString) return if (b) "Yes" else "No"

            // 2) large number under a key that looks like a timestamp → clock time
            if (d != null && looksLikeTimeKey(key) && d > 100_000_000) {
                val ms = JsonFields.toMs(content)
                return TimeFmt.clock(ms)
            }

            // 3) numeric → tidy string
            if (d != null) return num(d)

            // 4) ISO date string under a time-looking key → human-readable date
            if (v.isString && looksLikeTimeKey(key) &&
                Pattern.compile("^\\d{4}-\\d{2}-\\d{2}T").matcher(content).find()
            ) {
                return TimeFmt.human(content)
            }

            return content // 5) plain string
        }
        if (v is JsonArray) {
            // array of primitives → "- a" lines; array of objects → compact label pairs per object.
            return v.mapNotNull { e ->
                when (e) {
                    is JsonPrimitive -> render(key, e, depth + 1).takeIf { it.isNotBlank() }?.let { "- $it" }
                    is JsonObject -> {
                        // Objects nested in arrays past depth 2 are dropped entirely, not shown as
                        // empty.
                        if (depth > 2) return@mapNotNull null
                        val inner = e.entries.filter { it.key !in HIDDEN }.mapNotNull { (ik, iv) ->
                            render(ik, iv, depth + 1).takeIf { it.isNotBlank() }?.let { "${humanize(ik)}: $it" }
                        }.joinToString(", ").takeIf { it.isNotBlank() }
                        inner?.let { "- $it" }
                    }

                    else -> null
                }
            }.joinToString("\n")
        }
        if (v is JsonObject) {
            // This depth cap bounds recursion on deeply nested JSON.
            if (depth > 2) return "" // too deep to render
            return v.entries
                .filter { it.key !in HIDDEN }
                .mapNotNull { (ik, iv) ->
                    render(ik, iv, depth + 1).takeIf { it.isNotBlank() }?.let { "${humanize(ik)}: $it" }
                }
                .joinToString("\n")
        }
        return ""
    }

    // Object → GenericRow list in entry order, skipping skipped & HIDDEN keys and blank values.
    fun rows(o: JsonObject?, skip: Set<String> = emptySet()): List<GenericRow> {
        // A null object gives no rows.
        return (o?.entries ?: emptyList())
            .filter { it.key !in skip && it.key !in HIDDEN }
            .mapNotNull { (k, v) ->
                val text = render(k, v)
                if (text.isBlank()) null else GenericRow(key = k, label = humanize(k), text = text)
            }
    }
}
