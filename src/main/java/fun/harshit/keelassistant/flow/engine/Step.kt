package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.Serializable

/**
 * Sealed, so every step kind is known here and whens can be exhaustive.
 */
@Serializable
sealed class Step {
    /** Id of the step within the flow. */
    abstract val id: String

    /** Human-readable label of the step. */
    abstract val label: String

    /** Optional guard condition for the step. Null = no guard. */
    abstract val guard: Condition?
}
