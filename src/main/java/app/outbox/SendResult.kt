package app.outbox

/** What one batch send came to: all sent, try the batch again later, or drop rows for good. */
sealed class SendResult {
    object Success : SendResult()
    object Retry : SendResult()
    /** [keys] null fails the whole batch; otherwise only rows with these keys. */
    class Failed(val keys: Collection<String>? = null) : SendResult()
}

/** Returned by a flush; its effect is in the store and the sender's flows. */
class FlushResult
