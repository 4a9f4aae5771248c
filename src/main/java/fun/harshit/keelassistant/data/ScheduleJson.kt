package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// ── Schedule (reminders + speak queue) ────────────────────────────────────────────────────────
//     Rows without an id or text are skipped; duplicate ids keep their first occurrence.

object ScheduleJson {
  /**
   * The reminder rows and the speak queue are read independently, and each is de-duplicated by id
   * on its own.
   */
  fun parse(e: JsonElement): Schedule = Schedule(
    parseReminders(e),
    JsonFields.list(e, "speak").mapNotNull { speak(it) }.distinctBy { it.id },
  )

  fun parseReminders(e: JsonElement): List<Reminder> = JsonFields.list(e, "reminders", "items")
    .mapNotNull { reminder(it) }.distinctBy { it.id }

  fun reminder(o: JsonObject): Reminder? {
    // Both numeric and string ids are accepted, but an object or array id drops the row.
    val id = JsonFields.idRaw(o, "id") as? JsonPrimitive ?: return null
    // Accept the common aliases for the text field.
    val title = JsonFields.str(o, "title", "text", "summary") ?: JsonFields.str(o, "body") ?: return null
    // Body is read only when a real title key exists, so text taken from "text", "summary" or
    // "body" is not repeated as body.
    val body = if (JsonFields.str(o, "title") != null) JsonFields.str(o, "body", "detail").orEmpty() else ""
    val fire = JsonFields.timeMs(o, "fire_at_ms", "fire_at", "at")
    return Reminder(
      id = id.content,                 // int 2 → "2"
      title = title,
      body = body,
      fireAtMs = fire,
      kind = JsonFields.str(o, "kind", "type").orEmpty(),
      status = (JsonFields.str(o, "status") ?: "pending").lowercase(),
      raw = o,
    )
  }

  fun speak(o: JsonObject): SpeakItem? {
    val id = JsonFields.str(o, "id") ?: return null
    return SpeakItem(
      id = id,
      // Without a routine_id key the routine is derived from the id itself.
      routineId = JsonFields.str(o, "routine_id") ?: id.substringAfter("routine:").substringAfterLast(':'),
      title = JsonFields.str(o, "title").orEmpty().ifBlank { "Briefing" },
      fireAtMs = JsonFields.timeMs(o, "fire_at_ms", "fire_at"),
      status = (JsonFields.str(o, "status") ?: "pending").lowercase(),
    )
  }

  /** Open reminders only, soonest first; unknown times sink to the bottom. */
  fun upcoming(rs: List<Reminder>): List<Reminder> =
    rs.filter { it.open }.sortedBy { it.fireAtMs ?: Long.MAX_VALUE }
}
