package app.outbox

// Collects the enabled setting for the work loop.
class OutboxObserver(private val owner: OutboxWorker) {
    suspend fun observe() {
        // Every emitted value wakes the loop; trySend never suspends, so a signal that cannot be
        // delivered is dropped.
        OutboxSettings.enabled.collect { owner.signals.trySend(Unit) }
    }
}
