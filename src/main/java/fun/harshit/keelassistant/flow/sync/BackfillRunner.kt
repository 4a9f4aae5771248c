/*
 * Replays each source's records through emit in chunks, resuming after a per-source cursor kept in
 * SyncProgress. After each chunk it stores the last record's kind|id as the cursor, flushes, and
 * pauses unless the source is done. If the backlog stays above maxBacklog even after a flush, it
 * stops and reports an incomplete result. A source that finishes gets its cursor cleared.
 */
package `fun`.harshit.keelassistant.flow.sync

class BackfillRunner(
    private val sources: List<BackfillSource>,
    private val progress: SyncProgress,
    private val emit: (SyncRec) -> Boolean,
    private val flush: suspend () -> Unit,
    private val backlog: () -> Int,
    private val pause: suspend (Long) -> Unit,
    private val chunk: Int = 200,
    private val throttleMs: Long = 400L,
    private val maxBacklog: Int = 2000,
) {
    class Result(val emitted: Int, val chunks: Int, val complete: Boolean)

    suspend fun run(): Result {
        var emitted = 0; var chunks = 0
        for (source in sources) {
            val items = source.load()
            val cursorKey = progress.cursor(source.name)
            val start = if (cursorKey == null) 0 else {
                // The cursor key must use the same kind|id format that setCursor writes below. If
                // the cursor is found at index 5, the run resumes at 6. If it is no longer in the
                // reloaded list, the source starts again from 0.
                val i = items.indexOfFirst { "${it.kind}|${it.id}" == cursorKey }
                if (i < 0) 0 else i + 1
            }
            var i = start
            while (i < items.size) {
                if (backlog() > maxBacklog) {
                    flush()
                    // Stopping here leaves the cursor at the last finished chunk, so the next run
                    // resumes there.
                    if (backlog() > maxBacklog) return Result(emitted, chunks, complete = false)
                }
                val batch = items.subList(i, minOf(items.size, i + chunk))
                // Only records that emit accepts are counted, but the cursor still moves past
                // rejected ones.
                for (r in batch) if (emit(r)) emitted++
                i += batch.size
                chunks++
                val last = batch.last()
                progress.setCursor(source.name, "${last.kind}|${last.id}")
                flush()
                // There is no pause after a source's final chunk.
                if (i < items.size) pause(throttleMs)
            }
            progress.setCursor(source.name, null)
        }
        return Result(emitted, chunks, complete = true)
    }
}
