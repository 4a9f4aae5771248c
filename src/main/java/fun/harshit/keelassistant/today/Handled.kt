package `fun`.harshit.keelassistant.today

/** One thing keel handled, with its proof. [evidence] is empty when the server sent a bare
 *  string or no proof at all. */
data class Handled(
    val id: String,
    val title: String,
    val evidence: String,
    val atMs: Long?,
)
