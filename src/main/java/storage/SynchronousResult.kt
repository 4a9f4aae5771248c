package storage

/** The write path's name for the outbox store. */
typealias SynchronousResult = app.storage.OutboxStore
