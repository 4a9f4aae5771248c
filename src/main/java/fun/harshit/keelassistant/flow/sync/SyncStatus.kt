package `fun`.harshit.keelassistant.flow.sync

/**
 * Human status line for the sync section.
 */
object SyncStatus {

    /** Formats [ms] as a short relative age in seconds, minutes, hours or days. */
    fun ago(ms: Long): String {
        // A negative age shows as 0s.
        val s = (ms / 1000).coerceAtLeast(0)
        return when {
            // 89s stays in seconds, 90s shows as 1m, 5400s as 1h and 129600s (36h) as 1d.
            s < 90 -> "${s}s"
            s < 90 * 60 -> "${s / 60}m"
            s < 36 * 3600 -> "${s / 3600}h"
            else -> "${s / 86400}d"
        }
    }

    /**
     * The single status line. [lastUploadAt]/[now] give the age of the last upload;
     * [backfillPending] flags that existing data is still being sent.
     */
    fun line(
        enabled: Boolean,
        hasToken: Boolean,
        queued: Int,
        sent: Long,
        failed: Long,
        lastUploadAt: Long,
        backfillPending: Boolean,
        now: Long,
    ): String {
        if (!enabled) return "Off. Nothing is sent."
        val parts = mutableListOf<String>()
        // The token hint stands in front of the counts rather than replacing them.
        if (!hasToken) parts += "Waiting for the server token (open Study Home once)"
        parts += "$queued queued, $sent sent, $failed failed"
        // A zero or negative lastUploadAt means no upload has been recorded.
        parts += if (lastUploadAt <= 0L) "no upload yet" else "last upload ${ago(now - lastUploadAt)} ago"
        if (backfillPending) parts += "sending existing data"
        return parts.joinToString(" · ")
    }
}
