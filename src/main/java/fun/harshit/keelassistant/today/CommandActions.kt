package `fun`.harshit.keelassistant.today

/** Callbacks for the command composer; each defaults to a no-op. */
class CommandActions(
    val onText: (String) -> Unit = {},
    val send: () -> Unit = {},
    val mic: () -> Unit = {},
    val choose: (String) -> Unit = {},
    val undo: (String) -> Unit = {},
    val dismiss: () -> Unit = {},
    val openDraft: (LedgerEntry) -> Unit = {},
)
