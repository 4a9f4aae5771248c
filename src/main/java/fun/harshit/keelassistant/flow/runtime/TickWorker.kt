package `fun`.harshit.keelassistant.flow.runtime

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Periodic recovery + housekeeping, NOT a real-time path. Re-arms the next
 * alarm, catches up anything that was missed, resumes due runs, prunes old
 * runs and syncs the listener. Runs only while the engine is on; a no-op
 * otherwise.
 */
class TickWorker(ctx: Context, p: WorkerParameters) : CoroutineWorker(ctx, p) {
    override suspend fun doWork(): Result {
        // Success when off, so WorkManager does not retry.
        if (!Rt.isEngineOn()) return Result.success()
        // Any failure skips the remaining steps but still reports success.
        runCatching {
            Scheduler.rearm(applicationContext)     // re-arm the next alarm
            Scheduler.catchUp(applicationContext)   // repair anything already missed
            Rt.engine.resumeDue()
            val days = Rt.config.logRetentionDays
            // For example, 7 days gives a cutoff 604,800,000 ms back; 0 or less disables pruning.
            if (days > 0) Rt.db.pruneRuns(System.currentTimeMillis() - days * 86_400_000L)
            ListenerService.sync(applicationContext)
        }
        return Result.success()
    }
}
