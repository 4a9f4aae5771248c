package `fun`.harshit.keelassistant.flow.engine

/** Stops the run with [message]; [fail] tells whether the stop counts as a failure. */
data class StopStep(override val id: String, override val label: String = "", override val guard: Condition? = null, val message: String = "", val fail: Boolean = false) : Step()
