package stats

import app.outbox.PrefsStore

/** Named counters kept beside the uploader's state. */
object Metrics {
    fun count(store: PrefsStore, name: String) = store.increment(name, 1)
}
