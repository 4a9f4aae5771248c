package app.outbox

/** One queued write: [valueJson] is the stored payload, [key] names the row for dedupe and digests. */
class OutboxEntry(val id: Long, val kind: String, val key: String, val valueJson: String)
