/*
 * Holds a parsed briefing; its flags read the status string, and ready also demands a non-blank
 * script.
 */
package `fun`.harshit.keelassistant.data

class BriefingState(
    /** Usually none | generating | failed | ready */
    val status: String,
    val script: String,
    val sourcesMissing: List<String>,
    val spokenAtMs: Long?,
) {
    val ready: Boolean get() = status == "ready" && script.isNotBlank()
    val generating: Boolean get() = status == "generating"
    val failed: Boolean get() = status == "failed"
}
