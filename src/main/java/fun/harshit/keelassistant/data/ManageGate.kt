package `fun`.harshit.keelassistant.data

/** Whether a recent unlock still opens the manager. */
object ManageGate {
    /**
     * Three minutes.
     */
    const val GRACE_MS = 3 * 60_000L

    fun state(hasToken: Boolean, unlockedAtMs: Long, now: Long,
              graceMs: Long = GRACE_MS): GateState = when {
        !hasToken -> GateState.NeedsToken
        // A negative difference (the clock went back) falls outside the range and locks. With an
        // unlock at 0, now = 180000 is open and 180001 is locked.
        unlockedAtMs > 0 && (now - unlockedAtMs) in 0..graceMs -> GateState.Unlocked
        else -> GateState.Locked
    }

    /** The token to send, but only while the gate is open. */
    fun usable(gate: GateState, token: String?): String? =
        if (gate == GateState.Unlocked && !token.isNullOrBlank()) token else null

    /** True while the last unlock is at most [freshMs] old. */
    fun freshEnough(unlockedAtMs: Long, now: Long, freshMs: Long = 2 * 60_000L): Boolean =
        unlockedAtMs > 0 && (now - unlockedAtMs) in 0..freshMs
}
