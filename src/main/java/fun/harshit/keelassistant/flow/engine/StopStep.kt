package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Stops the run with [message]; [fail] tells whether the stop counts as a failure. */
@Serializable @SerialName("stop")
data class StopStep(override val id: String, override val label: String = "", override val guard: Condition? = null, val message: String = "", val fail: Boolean = false) : Step()
