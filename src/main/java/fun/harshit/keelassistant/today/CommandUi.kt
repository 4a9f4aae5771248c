package `fun`.harshit.keelassistant.today

/** The composer's current state. [sent] is the last sent text;
 *  [job] the running job, if any; [error] the failure message, if any. */
class CommandUi(
    val text: String = "",
    val phase: CmdPhase = CmdPhase.IDLE,
    val sent: String = "",
    val job: OpJob? = null,
    val error: String? = null,
)
