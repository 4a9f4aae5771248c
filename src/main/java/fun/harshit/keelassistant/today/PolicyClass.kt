package `fun`.harshit.keelassistant.today

/** One of the things Keel can do, and how far it's allowed to go on its own. */
data class PolicyClass(
    val id: String,
    val label: String,
    val mode: Mode,
    val dailyLimit: Int?,
    val contacts: List<ContactMode>,
)
