package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

// --- JSON → model mapping (tolerant, field-shape agnostic) -------------------
object OpStatusJson {
    // Truncate a send_capability reason to its first sentence
    // ("off -- gate:...detail..." → "off").
    fun firstSentence(s: String): String {
        val t = s.trim()
        // Only cuts past index 0 count, so a missing separator (-1) or a leading one is ignored.
        val cut = listOf(t.indexOf(". "), t.indexOf(" -- "), t.indexOf('\n'), t.indexOf(";"))
            .filter { it > 0 }
        // A trailing period also counts as a cut, e.g. "off." → "off"; with no cut the whole
        // trimmed text is kept.
        val end = (if (t.endsWith(".")) cut + (t.length - 1) else cut).minOrNull()
        return (end?.let { t.substring(0, it) } ?: t).trim()
    }

    fun parse(e: JsonElement): OpStatus {
        val o = e as? JsonObject ?: return OpStatus(null, false)
        // A positive flag wins; "disabled" is inverted only when none is present, so disabled=true
        // gives on=false.
        val on = JsonFields.bool(o, "on", "enabled", "active")
            ?: JsonFields.bool(o, "disabled")?.not()
        val cap = JsonFields.str(o, "send_capability")
        // When present, send_capability decides sending over the boolean fields; with neither,
        // sending is false.
        val sending = cap?.let(::sendingOn)
            ?: JsonFields.bool(o, "sending_enabled", "send_enabled", "can_send", "sending") ?: false
        return OpStatus(on, sending, cap?.let(::firstSentence) ?: "")
    }

    // Only a send_capability starting with "enabled" means sending is on.
    fun sendingOn(cap: String?): Boolean =
        cap?.trim()?.lowercase()?.startsWith("enabled") == true
}
