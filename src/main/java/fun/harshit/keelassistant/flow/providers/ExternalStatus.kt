/*
 * One external app's readiness state, with detail, version and warnings.
 */
package `fun`.harshit.keelassistant.flow.providers

data class ExternalStatus(
    val pkg: String,
    val state: ExternalState,
    val detail: String,
    val version: Int,
    val warnings: List<String>
)
