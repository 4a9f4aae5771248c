package app.outbox

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether queued writes are sent at all. */
object OutboxSettings {
    val enabled = MutableStateFlow(true)
}
