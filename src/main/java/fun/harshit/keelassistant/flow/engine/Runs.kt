package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

enum class RunStatus { OK, FAILED, ABORTED, BLOCKED, SKIPPED, WAITING, STOPPED }

@Serializable
data class RunRecord(
    val id: String,
    val flowId: String,
    val flowName: String,
    val trigger: String,
    val mode: RunMode,
    val status: RunStatus,
    val startedAt: Long,
    val finishedAt: Long,
    val steps: List<StepRecord>,
    val error: String,
    val simulated: Boolean,
)

/** Where a paused run stands inside nested steps: one entry per level. */
@Serializable
data class Frame(val idx: Int, val iter: Int = 0, val branch: Int = 0)

/** A run paused by a long delay or a wait step. */
@Serializable
data class RunState(
    val runId: String,
    val flowId: String,
    val flowName: String,
    val event: TriggerEvent,
    val mode: RunMode,
    val startedAt: Long,
    val steps: List<StepRecord>,
    val vars: Map<String, String>,
    val path: List<Frame>,
    val resumeAtMs: Long,
    val waitProvider: String? = null,
    val waitName: String? = null,
    val waitFilter: Condition? = null,
)

interface FlowRepo {
    fun flows(): List<Flow>
    fun save(f: Flow)
}

interface RunSink {
    fun record(r: RunRecord)
    fun saveWaiting(s: RunState)
    fun removeWaiting(runId: String)
    fun waiting(): List<RunState>
}

/** A finished or paused run; [suspended] is set when the run waits. */
class ExecResult(val record: RunRecord, val suspended: RunState?)

interface EngineClock { fun nowMs(): Long }

interface FlowNotifier { fun tripped(flow: Flow, reason: String) }

/** True when the user approved. */
typealias ApprovalResult = Boolean

/** Approves nothing. */
object DenyAll : Approver {
    override suspend fun approve(flowName: String, summary: String, timeoutMs: Long): ApprovalResult = false
}

/** Global safety settings, stored as JSON under kv "safety". */
@Serializable
data class SafetyConfig(
    val killSwitch: Boolean = false,
    val quietHoursEnabled: Boolean = false,
    val quietFrom: String = "22:00",
    val quietTo: String = "07:00",
    val batteryGuardPercent: Int = 20,
    val logRetentionDays: Int = 30,
    val httpHosts: List<String> = emptyList(),
    val recipients: List<String> = emptyList(),
    val packages: List<String> = emptyList(),
    val maxRecipients: Int = 5,
    val maxChainDepth: Int = 5,
    val runawayRunsPerMinute: Int = 20,
    val globalRunsPerHour: Int = 200,
    val circuitBreakerFailures: Int = 5,
    val sensitivePerHour: Int = 20,
    val approvalTimeoutSec: Int = 300,
    val maxStepsPerRun: Int = 200,
)

/** Hides secret-looking values before they are shown or logged. */
object Redact {
    private val secretParam = Regex("""(?i)(token|key|secret|password|auth)=([^&\s]+)""")
    fun scrub(v: String): String = secretParam.replace(v) { "${it.groupValues[1]}=***" }
}

/** Sliding-window counters per key. */
class RateLimiter(private val clock: EngineClock) {
    private val hits = HashMap<String, ArrayDeque<Long>>()

    @Synchronized
    fun tryAcquire(key: String, max: Int, windowMs: Long): Boolean {
        val now = clock.nowMs()
        val q = hits.getOrPut(key) { ArrayDeque() }
        while (q.isNotEmpty() && now - q.first() >= windowMs) q.removeFirst()
        if (q.size >= max) return false
        q.addLast(now)
        return true
    }
}

/** Remembers keys for a time window. */
class Deduper(private val clock: EngineClock) {
    private val seen = HashMap<String, Long>()

    @Synchronized
    fun isDuplicate(key: String, windowMs: Long): Boolean {
        val at = seen[key] ?: return false
        return clock.nowMs() - at < windowMs
    }

    @Synchronized
    fun mark(key: String) {
        seen[key] = clock.nowMs()
        // Keep the map bounded: forget marks older than a day.
        if (seen.size > 5000) seen.entries.removeAll { clock.nowMs() - it.value > 86_400_000L }
    }
}

/** Counts failed runs in a row per flow; [failure] is true when the limit is reached. */
class CircuitBreaker(private val limit: () -> Int) {
    private val fails = HashMap<String, Int>()

    @Synchronized fun success(id: String) { fails.remove(id) }

    @Synchronized
    fun failure(id: String): Boolean {
        val n = (fails[id] ?: 0) + 1
        fails[id] = n
        return n >= limit()
    }

    @Synchronized fun reset(id: String) { fails.remove(id) }
}
