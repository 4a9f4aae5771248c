package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

/** A data type's settings as the server reports them. */
class TypeSetting(
    val type: String,
    val enabled: Boolean,
    val autoTrust: Boolean?,
    val dailyCap: Int?,
    val usedToday: Int?,
    val raw: JsonObject,
    val suggestion: String = "",
) {
    /**
     * Recomputed from type on every read, so it always follows the current type string.
     */
    val label: String get() = humanize(type)
}
