package `fun`.harshit.keelassistant.flow.engine

/** A step that sets the variable [name] to [value]. */
data class SetVarStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val name: String,
    val value: String,
) : Step()
