package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// ── Settings (assistant scope + per-type behavior matrix) ─────────────────────────────────────
//     Parsed from {global: {paused}, types: [...]}.
//     Patches go out as {type, enabled?, auto_trust?, daily_cap?}.

object SettingsJson {
  fun parse(e: JsonElement): AssistantSettings {
    val root = e as? JsonObject
    val types = JsonFields.list(e, "types").mapNotNull { o ->
      val type = JsonFields.str(o, "type", "name") ?: return@mapNotNull null
      TypeSetting(
        type = type,
        enabled = JsonFields.bool(o, "enabled") ?: true,
        autoTrust = trust(o["auto_trust"]),
        dailyCap = JsonFields.int(o, "daily_cap", "cap"),
        usedToday = JsonFields.int(o, "used_today", "used"),
        suggestion = JsonFields.str(o, "suggestion").orEmpty(),
        raw = o,
      )
    }.distinctBy { it.type }   // duplicate type names keep their first entry
    // If the root is not an object, there is no global block and the top-level fallback also
    // yields null.
    val global = root?.get("global") as? JsonObject
    return AssistantSettings(
      types = types,
      // The global object's flag wins; a top-level flag is the fallback.
      paused = JsonFields.bool(global, "paused") ?: JsonFields.bool(root, "paused") ?: false,
    )
  }

  /** Mixed case, strings ("on"/"yes"/"true"), numbers and numeric strings are all accepted. Numbers
   *  decide by sign, negatives ("no", "never") decide off, anything unrecognised stays null so the
   *  toggle keeps its current state. */
  private fun trust(el: JsonElement?): Boolean? {
    // JsonNull is itself a JsonPrimitive, hence the explicit exclusion.
    val p = (el as? JsonPrimitive)?.takeIf { it !is JsonNull } ?: return null
    val s = p.content.trim().lowercase()
    // The number check runs before the word table, so "0" and "-1" mean off while "1" and "0.5"
    // mean on.
    s.toDoubleOrNull()?.let { return it > 0.0 }
    return when (s) {
      "on", "yes", "auto", "true" -> true
      "", "no", "off", "false", "never" -> false
      else -> null
    }
  }

  /**
   * For example, 3 used of a cap of 4 gives 0.75, and 6 of 4 clamps to 1. A missing or zero cap
   * gives null, which avoids dividing by zero.
   */
  fun capFraction(t: TypeSetting): Float? =
    t.dailyCap?.takeIf { it > 0 }?.let { ((t.usedToday ?: 0).toFloat() / it).coerceIn(0f, 1f) }

  fun capText(t: TypeSetting): String = when {
    t.dailyCap == null && t.usedToday == null -> ""
    // If the cap is known but usage is not, usage shows as 0, as in "0 of 5 today".
    t.dailyCap == null -> "${t.usedToday} today"
    else -> "${t.usedToday ?: 0} of ${t.dailyCap} today"
  }

  fun pauseBody(paused: Boolean) = buildJsonObject { put("paused", paused) }

  /**
   * Null arguments are left out of the patch instead of being sent as JSON null.
   */
  fun change(type: String, enabled: Boolean? = null, autoTrust: Boolean? = null, dailyCap: Int? = null) = buildJsonObject {
    put("type", type)
    enabled?.let { put("enabled", it) }
    autoTrust?.let { put("auto_trust", it) }
    dailyCap?.let { put("daily_cap", it) }
  }
}
