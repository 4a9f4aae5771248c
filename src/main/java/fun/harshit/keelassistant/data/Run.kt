/*
 * Holds one agent run built by RunJson: its times, duration, normalized status, counts, text
 * fields and the raw JSON object it came from.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

/** A single agent run, as parsed by [RunJson]. */
class Run(
    val id: String,
    val kind: String,
    val startedMs: Long?,
    val finishedMs: Long?,
    val durationS: Double?,
    val status: String,
    val itemsIn: Int?,
    val proposalsOut: Int?,
    val executed: Int?,
    val error: String,
    val summary: String,
    val raw: JsonObject,
) {
    /**
     * RunJson.normStatus maps inputs such as "error" or "timeout" to "failed".
     */
    val failed: Boolean get() = status == "failed"
    /**
     * Recomputed on each read; a blank kind reads as "Run".
     */
    val kindLabel: String get() = RunJson.kindLabel(kind)
}
