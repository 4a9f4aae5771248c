package `fun`.harshit.keelassistant.today

/** One audited command: the text that was sent and the status it ended with. */
data class AuditCommand(
    val id: String,
    val text: String,
    val status: String,
    val draftCreated: String?,
    val atMs: Long?,
)
