package `fun`.harshit.keelassistant.today

/** Callbacks for policy edits. Each one does nothing unless another is passed in. */
class PolicyActions(
    val mode: (cls: PolicyClass, mode: Mode) -> Unit = { _, _ -> },
    val contact: (cls: PolicyClass, contact: ContactMode, mode: Mode) -> Unit = { _, _, _ -> },
    val limit: (cls: PolicyClass, limit: Int) -> Unit = { _, _ -> },
    val kill: (on: Boolean) -> Unit = { },
)
