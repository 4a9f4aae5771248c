package queue

import app.outbox.OutboxDatabase
import app.outbox.OutboxEntry
import app.outbox.OutboxKnobs
import app.outbox.OutboxWorker
import app.outbox.SendResult

// The outbox under the names the write path uses.
typealias OutboxDbHelper = OutboxDatabase
typealias OutboxItem = OutboxEntry
typealias OutboxOptions = OutboxKnobs
typealias OutboxRunner = OutboxWorker

/** The batch is done: every row was sent. */
object SendStatus {
    val DONE: SendResult = SendResult.Success
    val RETRY: SendResult = SendResult.Retry
}

/** The batch can never be sent: its rows are dropped. */
fun SendAbort(): SendResult = SendResult.Failed(null)
