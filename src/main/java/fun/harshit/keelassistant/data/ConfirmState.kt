package `fun`.harshit.keelassistant.data

/**
 * The defaults form the idle card that cancel returns. willDo and message default to an empty
 * string, not null.
 */
class ConfirmState(
    val phase: Phase = Phase.Idle,
    val action: ManageAction? = null,
    val willDo: String? = "",
    val token: String? = null,
    /** Wall-clock ms the token stops being spendable. */
    val expiresMs: Long = 0L,
    val message: String? = "",
    val error: ManageError? = null,
)
