/*
 * Routes trigger events to stored flows and runs the ones that pass a chain of safety gates.
 * dispatch first resumes suspended runs waiting for this event. It then screens each enabled flow
 * whose trigger matches: kill switch, loop depth, quiet hours, battery, guard, cooldown, dedupe,
 * then minute, hourly and global rate limits. Flows that pass go to Executor, and finishRun
 * records the result, saves any suspended state and feeds the circuit breaker. Timed waits are
 * resumed by resumeDue, at the times nextWakeMs reports. Cooldown, dedupe and blocked-log
 * timestamps live in plain maps on this instance, so they start empty for each new engine.
 */
package `fun`.harshit.keelassistant.flow.engine

import java.security.MessageDigest
import java.time.ZoneId
import java.util.UUID

/**
 * config and ambient are functions read at each use, so changed settings or device state apply
 * without rebuilding the engine; with the default tokenOf every remote "external" event is
 * rejected.
 */
class FlowEngine(
    private val repo: FlowRepo,
    private val sink: RunSink,
    private val registry: ProviderRegistry,
    private val clock: EngineClock,
    private val config: () -> SafetyConfig,
    private val ambient: () -> Map<String, String> = { emptyMap() },
    private val tokenOf: (String) -> String? = { null },
    approver: Approver = DenyAll,
    private val notifier: FlowNotifier? = null,
    private val zone: () -> ZoneId = { ZoneId.systemDefault() },
    newId: () -> String = { UUID.randomUUID().toString().take(8) },
) {
    // Keys used here are "runs:min:<id>", "runs:hour:<id>" and "runs:global"; the same instance is
    // also handed to Executor.
    val limiter = RateLimiter(clock)

    private val deduper = Deduper(clock)
    // The threshold lambda rereads config, so a changed failure count applies to the next check.
    private val breaker = CircuitBreaker { config().circuitBreakerFailures }
    // Flow id to the time of its last accepted run; written only after every gate passes, and read
    // by the cooldown check.
    private val lastFired = HashMap<String, Long>()
    // Keyed by "flowId|reason", so reasons with varying text (chain, dedupe key) each get their
    // own throttle.
    private val lastBlockedLog = HashMap<String, Long>()
    private val executor = Executor(registry, clock, config, limiter, approver, zone, newId)
    private val newRunId = newId

    // Records a blocked/skipped run, but at most once a minute per flow and reason.
    private fun blocked(
        flow: Flow, event: TriggerEvent, status: RunStatus,
        reason: String, mode: RunMode = flow.mode,
    ): RunRecord? {
        val key = "${flow.id}|$reason"
        val now = clock.nowMs()
        // The -1,000,000 fallback makes the first block for a key always log; after a log at
        // 100,000, a repeat at 130,000 gives 30,000 < 60,000 and returns null.
        if (now - (lastBlockedLog[key] ?: -1_000_000L) < 60_000) return null
        lastBlockedLog[key] = now
        val record = RunRecord(
            newRunId(), flow.id, flow.name,
            "${event.provider}.${event.name}", mode, status,
            now, now, emptyList(), reason,
            event.simulated,
        )
        sink.record(record)
        return record
    }

    // Event field "x" becomes "event.x"; provider and name are then overwritten explicitly, and
    // ambient comes last so its keys win any clash.
    private fun eventVars(event: TriggerEvent): Map<String, String> =
        event.fields.mapKeys { "event.${it.key}" } +
            mapOf("event.provider" to event.provider, "event.name" to event.name) + ambient()

    private fun finishRun(
        flow: Flow, res: ExecResult,
        out: MutableList<RunRecord>, countFailure: Boolean = true,
    ) {
        val record = res.record
        // Suspended state is saved so resumeDue or a later dispatch can pick the run up again.
        res.suspended?.let { sink.saveWaiting(it) }
        sink.record(record)
        out += record
        // testRun passes false, so simulated runs never move the breaker.
        if (!countFailure) return
        // Other statuses, such as SKIPPED or ABORTED, leave the failure streak unchanged.
        when (record.status) {
            RunStatus.OK, RunStatus.STOPPED -> breaker.success(flow.id)
            RunStatus.FAILED -> if (breaker.failure(flow.id)) {
                tripFlow(flow, "${config().circuitBreakerFailures} failed runs in a row: ${record.error}")
            }
            else -> {}
        }
    }

    // The time context is fixed at the moment the scope is built.
    private fun scope(vars: Map<String, String>): Scope =
        Scope(vars, TimeCtx(clock.nowMs(), zone()))

    // Constant-time comparison of the flow's token with the one sent by the event.
    private fun tokenOk(flow: Flow, event: TriggerEvent): Boolean {
        val expected = tokenOf(flow.id).orEmpty()
        // A flow without a configured token rejects every token-based event.
        if (expected.isEmpty()) return false
        val given = event.fields["token"] ?: return false
        return MessageDigest.isEqual(expected.toByteArray(), given.toByteArray())
    }

    // Disables the flow and drops it back to dry mode.
    private fun tripFlow(flow: Flow, reason: String) {
        // Only the saved copy changes; callers still hold the old Flow value for the rest of their
        // loop.
        repo.save(
            flow.copy(
                enabled = false,
                mode = RunMode.DRY,
            ),
        )
        notifier?.tripped(flow, reason)
        // Reset so that, once re-enabled, the flow starts from a zero failure streak.
        breaker.reset(flow.id)
    }

    suspend fun dispatch(event: TriggerEvent): List<RunRecord> {
        val out = mutableListOf<RunRecord>()
        // atMs of 0 means unset and is stamped with the current time.
        val incoming = if (event.atMs == 0L) event.copy(atMs = clock.nowMs()) else event
        // Waiting runs are handled before new runs, so one event can both resume a run and start
        // fresh ones.
        val waiting = sink.waiting()
            .filter { it.waitProvider == incoming.provider && it.waitName == incoming.name }
        for (state in waiting) {
            // A state whose flow is gone stays waiting; resumeDue aborts it once its resumeAtMs
            // passes.
            val flow = repo.flows().find { it.id == state.flowId } ?: continue
            // Same origin rule as triggerMatches: local events always pass, remote ones only from
            // "server" or an "external" event with a valid token.
            val waitEvt = incoming.origin != Origin.REMOTE || incoming.provider == "server" ||
                (incoming.provider == "external" && tokenOk(flow, incoming))
            if (!waitEvt) continue
            if (!Conditions.eval(state.waitFilter, scope(eventVars(incoming)))) continue
            // Unlike resumeDue, the kill switch here leaves the state waiting instead of aborting
            // it.
            if (config().killSwitch) continue
            sink.removeWaiting(state.runId)
            finishRun(flow, executor.resume(flow, state, incoming, false), out)
        }

        // Read once, so every flow in this pass is judged against the same settings.
        val cfg = config()
        for (flow in repo.flows()) {
            if (!flow.enabled) continue
            if (flow.triggers.none { triggerMatches(flow, it, incoming) }) continue

            if (cfg.killSwitch) {
                blocked(flow, incoming, RunStatus.BLOCKED, "Kill switch is on")?.let { out += it }
                continue
            }
            // With maxChainDepth 3, a chain [a, b, c] blocks any flow, even one not yet in it.
            if (incoming.chain.contains(flow.id) || incoming.chain.size >= cfg.maxChainDepth) {
                val reason = "Loop detected: chain ${incoming.chain.joinToString(" > ")}"
                blocked(flow, incoming, RunStatus.BLOCKED, reason)?.let { out += it }
                continue
            }
            // Flow vars are added last and override event and ambient keys of the same name.
            val vars = eventVars(incoming) + flow.vars
            // Only LIVE flows are held back by quiet hours; DRY flows still run.
            if (cfg.quietHoursEnabled && flow.mode == RunMode.LIVE &&
                Conditions.window(
                    cfg.quietFrom, cfg.quietTo,
                    scope(vars).time.at(clock.nowMs()).toLocalTime(),
                )
            ) {
                blocked(
                    flow, incoming, RunStatus.SKIPPED,
                    "Quiet hours ${cfg.quietFrom}-${cfg.quietTo}",
                )?.let { out += it }
                continue
            }
            if (flow.heavy) {
                // A missing or non-numeric battery level skips this guard, and so does charging.
                val level = ambient()["device.battery"]?.toDoubleOrNull()
                if (level != null && level < cfg.batteryGuardPercent &&
                    ambient()["device.charging"] != "true"
                ) {
                    blocked(
                        flow, incoming, RunStatus.SKIPPED,
                        "Battery guard: ${level.toInt()}% is below ${cfg.batteryGuardPercent}%",
                    )?.let { out += it }
                    continue
                }
            }
            if (!Conditions.eval(flow.guard, scope(vars))) {
                val reason = "Flow guard was false: ${Conditions.describe(flow.guard)}"
                blocked(flow, incoming, RunStatus.SKIPPED, reason)?.let { out += it }
                continue
            }
            val last = lastFired[flow.id]
            // With cooldownMs 300,000, last 1,000,000 and now 1,200,000, the gap of 200,000 is too
            // short, so the run is skipped.
            if (flow.cooldownMs > 0 && last != null && clock.nowMs() - last < flow.cooldownMs) {
                blocked(
                    flow, incoming, RunStatus.SKIPPED,
                    "Cooldown (${Schedules.durationText(flow.cooldownMs)})",
                )?.let { out += it }
                continue
            }
            // The event's own dedupeKey takes precedence; the flow's template is rendered only
            // when non-blank with a positive window.
            val key = incoming.dedupeKey
                ?: flow.dedupeKey.takeIf { !it.isBlank() && flow.dedupeWindowMs > 0 }
                    ?.let { Templates.render(it, scope(vars)).text }
            if (key != null) {
                // The 86,400,000 ms (24 h) default is reached only when the key came from the
                // event and the flow sets no window.
                val window = if (flow.dedupeWindowMs > 0) flow.dedupeWindowMs else 86_400_000L
                // Prefixing with the flow id keeps equal keys in different flows apart.
                if (deduper.isDuplicate("${flow.id}|$key", window)) {
                    blocked(flow, incoming, RunStatus.SKIPPED, "Duplicate event ($key)")
                        ?.let { out += it }
                    continue
                }
            }
            // A runaway flow is disabled and set to DRY, and this event is blocked for it.
            if (!limiter.tryAcquire("runs:min:${flow.id}", cfg.runawayRunsPerMinute, 60_000)) {
                val reason = "Runaway: more than ${cfg.runawayRunsPerMinute} runs in a minute"
                tripFlow(flow, reason)
                blocked(flow, incoming, RunStatus.BLOCKED, "Runaway flow disabled")?.let { out += it }
                continue
            }
            if (!limiter.tryAcquire("runs:hour:${flow.id}", flow.maxRunsPerHour, 3_600_000)) {
                blocked(
                    flow, incoming, RunStatus.BLOCKED,
                    "Flow limit of ${flow.maxRunsPerHour} runs/hour reached",
                )?.let { out += it }
                continue
            }
            if (!limiter.tryAcquire("runs:global", cfg.globalRunsPerHour, 3_600_000)) {
                blocked(
                    flow, incoming, RunStatus.BLOCKED,
                    "Global limit of ${cfg.globalRunsPerHour} runs/hour reached",
                )?.let { out += it }
                continue
            }

            lastFired[flow.id] = clock.nowMs()
            // The key is marked only here, so an event stopped by a later gate does not count
            // toward dedupe.
            if (key != null) deduper.mark("${flow.id}|$key")
            // The auth token is not passed on to the run.
            val stripped = if (incoming.fields.containsKey("token")) {
                incoming.copy(fields = incoming.fields - "token")
            } else {
                incoming
            }
            // Runs in the flow's own mode, with a fresh ambient snapshot.
            finishRun(flow, executor.run(flow, stripped, flow.mode, ambient()), out)
        }
        return out
    }

    fun triggerMatches(flow: Flow, t: Trigger, event: TriggerEvent): Boolean {
        if (t.provider != event.provider || t.name != event.name) return false
        if (event.targetFlowId != null && event.targetFlowId != flow.id) return false
        if (event.origin == Origin.REMOTE) {
            val ok = when (t.provider) {
                "external" -> tokenOk(flow, event)
                "server" -> true
                else -> false
            }
            if (!ok) return false
        }
        return Conditions.eval(t.condition, scope(eventVars(event)))
    }

    suspend fun resumeDue(): List<RunRecord> {
        val out = mutableListOf<RunRecord>()
        val now = clock.nowMs()
        // Each due state is removed before handling, so a later call never picks it up twice.
        for (state in sink.waiting().filter { it.resumeAtMs <= now }) {
            sink.removeWaiting(state.runId)
            val flow = repo.flows().find { it.id == state.flowId }
            // The aborted record keeps the original run id, start time and steps taken so far.
            if (flow == null || config().killSwitch) {
                val record = RunRecord(
                    state.runId, state.flowId, state.flowName,
                    "${state.event.provider}.${state.event.name}", state.mode,
                    RunStatus.ABORTED, state.startedAt, now, state.steps,
                    if (flow == null) "Flow was deleted" else "Kill switch is on",
                    state.event.simulated,
                )
                sink.record(record)
                out += record
            } else {
                // The last argument tells resume whether the state was also waiting on an event.
                finishRun(flow, executor.resume(flow, state, null, state.waitProvider != null), out)
            }
        }
        return out
    }

    // Null when nothing is waiting; event waits count too, through their resumeAtMs.
    fun nextWakeMs(): Long? = sink.waiting().minOfOrNull { it.resumeAtMs }

    suspend fun testRun(
        flow: Flow, event: TriggerEvent, mode: RunMode = RunMode.DRY,
    ): RunRecord {
        // Marked simulated; a missing timestamp is filled in as in dispatch.
        val evt = event.copy(
            atMs = if (event.atMs == 0L) clock.nowMs() else event.atMs,
            simulated = true,
        )
        if (config().killSwitch) {
            val now = clock.nowMs()
            val record = RunRecord(
                newRunId(), flow.id, flow.name,
                "${evt.provider}.${evt.name}", mode,
                RunStatus.ABORTED, now, now, emptyList(),
                "Kill switch is on", true,
            )
            sink.record(record)
            return record
        }
        val runs = mutableListOf<RunRecord>()
        finishRun(flow, executor.run(flow, evt, mode, ambient()), runs, countFailure = false)
        // finishRun appends exactly one record, so first() is this run.
        return runs.first()
    }

    // Clears a flow's failure streak on request, without enabling it again.
    fun resetBreaker(flowId: String) {
        breaker.reset(flowId)
    }
}
