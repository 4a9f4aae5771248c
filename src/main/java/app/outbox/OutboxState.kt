package app.outbox

// Диагностический снимок outbox.
data class OutboxState(
    val pending: Int,
    val nextAttemptAt: Long,
    val lastError: String, // последняя ошибка отправки, или "" после успешной отправки
    val sent: Long,
    val failed: Long,
    val dropped: Long,
)
