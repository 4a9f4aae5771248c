package app.outbox

/** Bounds, batch size and backoff of an [OutboxSender]. */
class OutboxKnobs(
    val maxRows: Int = 500,
    val maxAgeMs: Long = 7L * 24 * 60 * 60_000L,
    val maxBytes: Long = 2L * 1024 * 1024,
    val batchSize: Int = 20,
    val backoffBaseMs: Long = 1_000L,
    val maxBackoffMs: Long = 5L * 60_000L,
    val backoffJitter: Double = 0.2,
)
