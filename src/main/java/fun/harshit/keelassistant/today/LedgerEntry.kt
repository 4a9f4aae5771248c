package `fun`.harshit.keelassistant.today

/**
 * One thing keel did, with receipts. [undoneAtMs] non-null means it was already undone
 * server-side.
 */
data class LedgerEntry(
    val id: String,
    val atMs: Long?,
    val kind: String,
    val summary: String,
    val evidence: String,
    val undoAvailable: Boolean,
    val undoneAtMs: Long?,
) {
    /**
     * Depends only on the undo time, not on [undoAvailable], so both can be true.
     */
    val undone: Boolean get() = undoneAtMs != null
}
