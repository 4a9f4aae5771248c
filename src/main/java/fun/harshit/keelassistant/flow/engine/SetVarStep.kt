package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A step that sets the variable [name] to [value]. */
@Serializable @SerialName("set_var")
data class SetVarStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val name: String,
    val value: String,
) : Step()
