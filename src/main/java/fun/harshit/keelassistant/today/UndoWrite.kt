package `fun`.harshit.keelassistant.today

/** Undo one autopilot action. */
internal suspend fun undoWrite(entry: LedgerEntry) {
    // The undo request carries only the entry id, not the rest of the entry.
    TodayApi.write(TodayWrites.ledgerUndo(entry.id))
}
