/*
 * Serializable step outcome; detail, durationMs and attempts default to empty or zero.
 */
package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.Serializable

@Serializable
data class StepRecord(val stepId: String, val label: String, val status: StepStatus, val detail: String = "", val durationMs: Long = 0, val attempts: Int = 0)
