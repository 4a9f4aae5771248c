package `fun`.harshit.keelassistant.data

/**
 * The confirm card's state machine. Pure transitions with the time passed in.
 * [execute] only reaches [Phase.Running] from [Phase.Ready] with a token that
 * has not yet expired.
 */
object Confirm {
    /** How long a confirm token stays spendable, in ms. */
    const val LIFE_MS = 60_000L

    /** Whether [action] should show the disruption warning: heavy and a start or restart. */
    fun needsHeavyWarning(action: ManageAction): Boolean =
        action.heavy && (action.verb == "start" || action.verb == "restart")

    /** A new card asking about [action]. Nothing executes from here. */
    fun begin(action: ManageAction): ConfirmState = ConfirmState(phase = Phase.Asking, action = action)

    /** Moves an asking card to ready with [token], spendable for [lifeMs]. */
    fun confirmed(
        state: ConfirmState,
        willDo: String,
        token: String,
        now: Long,
        lifeMs: Long = LIFE_MS,
    ): ConfirmState {
        // Only an asking card with a non-blank token moves on. A late or repeated confirm returns
        // the state unchanged.
        if (state.phase != Phase.Asking || token.isBlank()) return state
        // The expiry is wall-clock: now = 1000 with the default life gives expiresMs = 61000.
        return ConfirmState(
            phase = Phase.Ready,
            action = state.action,
            willDo = willDo,
            token = token,
            expiresMs = now + lifeMs,
        )
    }

    /**
     * May [execute] fire now? True only in [Phase.Ready] with a token that has
     * not expired.
     */
    fun canExecute(
        state: ConfirmState,
        now: Long,
    ): Boolean = state.phase == Phase.Ready && state.token != null && now < state.expiresMs

    /** Secs left on the window; 0 outside [Phase.Ready] or once spent. */
    fun secondsLeft(
        state: ConfirmState,
        now: Long,
    ): Int =
        if (state.phase != Phase.Ready) {
            // Outside Ready there is no window. Inside it, the ms left round up, so 1 ms shows 1
            // second, 1001 ms shows 2, and a passed expiry clamps to 0.
            0
        } else {
            ((state.expiresMs - now + 999) / 1000).toInt().coerceAtLeast(0)
        }

    /** Spends a valid token; an expired ready card fails, anything else is unchanged. */
    fun execute(
        state: ConfirmState,
        now: Long,
    ): ConfirmState =
        when {
            // Running keeps the token and expiry from the ready card.
            canExecute(state, now) ->
                ConfirmState(Phase.Running, state.action, state.willDo, state.token, state.expiresMs)
            // A ready card past its expiry fails as Expired and loses its token, so it cannot be
            // executed later.
            state.phase == Phase.Ready -> expired(state)
            else -> state
        }

    /** The card failed because its token expired. */
    fun expired(state: ConfirmState): ConfirmState =
        ConfirmState(
            phase = Phase.Failed,
            action = state.action,
            willDo = state.willDo,
            message = ManageErrors.words(ManageError.Expired),
            error = ManageError.Expired,
        )

    /** Leaves the card failed with the words for [kind]. */
    fun failed(
        state: ConfirmState,
        kind: ManageError,
        serverText: String? = null,
    ): ConfirmState =
        ConfirmState(
            phase = Phase.Failed,
            action = state.action,
            willDo = state.willDo,
            message = ManageErrors.words(kind, serverText),
            error = kind,
        )

    /** The card finished with [message]. */
    fun done(
        state: ConfirmState,
        message: String,
    ): ConfirmState =
        ConfirmState(
            phase = Phase.Done,
            action = state.action,
            willDo = state.willDo,
            message = message,
        )

    /** Expires a ready card once its time is up. */
    fun tick(
        state: ConfirmState,
        now: Long,
    ): ConfirmState = if (state.phase == Phase.Ready && now >= state.expiresMs) expired(state) else state

    /** Leaves the card, unless an action is running. */
    fun cancel(state: ConfirmState): ConfirmState =
        if (state.phase == Phase.Running) state else ConfirmState()

    /** Block a second concurrent action while one is in flight. */
    fun busy(state: ConfirmState): Boolean = state.phase == Phase.Asking || state.phase == Phase.Running
}
