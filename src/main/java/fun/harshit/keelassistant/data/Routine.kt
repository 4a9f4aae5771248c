package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement

/** A routine row; it is [daily] when no days or all seven are set. */
data class Routine(
    val id: String,
    val idRaw: JsonElement?,
    val name: String,
    val atTime: String,
    val days: List<String>,
    val prompt: String,
    val enabled: Boolean,
    val speak: Boolean,
    val updatedMs: Long?,
    val updatedBy: String,
) {
    /**
     * Only the count is checked, not which days are listed.
     */
    val daily get() = days.isEmpty() || days.size == 7
    /** true when the routine has no id yet. */
    val isNew get() = id.isBlank()
}
