/*
 * Executes a flow's steps for one trigger event and returns the run's record, plus a RunState when
 * the run has to pause. run and resume both build a Run holding the variables, step records and
 * step count, then hand it to exec, which walks a step list and calls step for each entry. Nested
 * steps (if, repeat, while) call exec again on their bodies, and a pause bubbles up as Out.Pause,
 * gaining one Frame per level, so the path leads from the outermost step to the paused one. resume
 * rebuilds a Run from the saved state and follows that path to continue right after the paused
 * step. finish then turns the last Out into a RunRecord and, for a pause, a RunState.
 */
package `fun`.harshit.keelassistant.flow.engine

import java.time.ZoneId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/** Runs a flow's steps for one event; long delays and waits pause the run as a [RunState]. */
class Executor(
    private val registry: ProviderRegistry,
    private val clock: EngineClock,
    private val config: () -> SafetyConfig,
    private val limiter: RateLimiter,
    private val approver: Approver,
    private val zone: () -> ZoneId,
    private val newId: () -> String,
) {
    /**
     * Mutable state of one execution. executed counts the steps entered fresh; it starts at 0
     * again in every Run, including one made by resume.
     */
    private class Run(
        val flow: Flow, val event: TriggerEvent, val mode: RunMode, val runId: String, val startedAt: Long,
        val vars: MutableMap<String, String>, val records: MutableList<StepRecord>,
    ) { var executed = 0 }

    /**
     * Next means go on to the following step, End stops the run with a status, and Pause carries
     * the frame path and what the run is waiting for.
     */
    private sealed class Out {
        object Next : Out()
        class End(val status: RunStatus, val error: String) : Out()
        class Pause(val path: List<Frame>, val resumeAt: Long, val provider: String?, val name: String?, val filter: Condition?) : Out()
    }

    suspend fun run(flow: Flow, event: TriggerEvent, mode: RunMode, ambient: Map<String, String>): ExecResult {
        val vars = LinkedHashMap<String, String>()
        // Later additions overwrite earlier ones, so a flow var beats an ambient value and both
        // beat the event's fields.
        vars += eventVars(event); vars += ambient; vars += flow.vars
        val r = Run(flow, event, mode, newId(), clock.nowMs(), vars, mutableListOf())
        return finish(r, exec(r, flow.steps, null))
    }

    /** Continues a paused run: with the awaited [event], or with none when its time came ([timedOut] for a wait). */
    suspend fun resume(flow: Flow, state: RunState, event: TriggerEvent?, timedOut: Boolean): ExecResult {
        // The saved vars and records are copied into new mutable containers, so the RunState
        // itself is not changed.
        val r = Run(flow, state.event, state.mode, state.runId, state.startedAt,
            LinkedHashMap(state.vars), state.steps.toMutableList())
        // Fields of the arriving event replace the event.* values of the event that started the
        // run.
        if (event != null) r.vars += eventVars(event)
        // After a wait: {{wait.timedout}}, and the arriving event's fields as {{wait.<field>}}.
        if (state.waitProvider != null) { r.vars["wait.timedout"] = (event == null).toString(); event?.fields?.forEach { (k, v) -> r.vars["wait.$k"] = v } }
        // The step the run paused on gets its outcome in place of its WAITING record.
        val i = r.records.indexOfLast { it.status == StepStatus.WAITING }
        // Only the last WAITING record is updated. Without an event it becomes TIMEOUT when
        // [timedOut] is true and OK ("Waited") otherwise; with an event it is always OK.
        if (i >= 0) {
            val w = r.records[i]
            r.records[i] = w.copy(
                status = if (timedOut && event == null) StepStatus.TIMEOUT else StepStatus.OK,
                detail = if (event != null) "${event.provider}.${event.name} arrived" else if (timedOut) "Timed out" else "Waited",
            )
        }
        // The saved path makes exec skip everything up to the paused step.
        return finish(r, exec(r, flow.steps, state.path))
    }

    /**
     * Fields {"from": "a"} of provider "sms" and name "received" give event.from=a,
     * event.provider=sms and event.name=received; the map on the right wins if a field is named
     * provider or name.
     */
    private fun eventVars(e: TriggerEvent): Map<String, String> =
        e.fields.mapKeys { "event.${it.key}" } + mapOf("event.provider" to e.provider, "event.name" to e.name)

    /**
     * A new Scope is built on every call, so each condition sees the clock at the moment it is
     * checked.
     */
    private fun scope(r: Run) = Scope(r.vars, TimeCtx(clock.nowMs(), zone()))
    private fun render(r: Run, t: String) = Templates.render(t, scope(r)).text

    private fun finish(r: Run, out: Out): ExecResult {
        val now = clock.nowMs()
        // A run that ran off the end of its steps is OK; a paused run is WAITING with no error.
        val (status, error) = when (out) {
            is Out.Next -> RunStatus.OK to ""
            is Out.End -> out.status to out.error
            is Out.Pause -> RunStatus.WAITING to ""
        }
        val record = RunRecord(r.runId, r.flow.id, r.flow.name, "${r.event.provider}.${r.event.name}", r.mode,
            status, r.startedAt, now, r.records.toList(), error, r.event.simulated)
        // A RunState is made only for a pause, using snapshots of the records and vars.
        val state = (out as? Out.Pause)?.let {
            RunState(r.runId, r.flow.id, r.flow.name, r.event, r.mode, r.startedAt, r.records.toList(), r.vars.toMap(),
                it.path, it.resumeAt, it.provider, it.name, it.filter)
        }
        return ExecResult(record, state)
    }

    private suspend fun exec(r: Run, steps: List<Step>, resume: List<Frame>?): Out {
        var start = 0
        if (!resume.isNullOrEmpty()) {
            val f = resume[0]
            // A one-level path points at the step that paused; deeper paths continue inside it.
            if (resume.size > 1) {
                // An index past the end of this list counts as the list having finished.
                val out = step(r, steps.getOrNull(f.idx) ?: return Out.Next, f.idx, f, resume.drop(1))
                if (out !is Out.Next) return out
            }
            // With a one-level path the paused step (a delay or wait) is done; with a deeper one
            // the nested step has just finished. Either way the run goes on with the next index.
            start = f.idx + 1
        }
        for (i in start until steps.size) {
            // Steps after the resumed one get no frame, so they are counted and guarded as usual.
            val out = step(r, steps[i], i, null, null)
            if (out !is Out.Next) return out
        }
        return Out.Next
    }

    private fun note(r: Run, s: Step, status: StepStatus, detail: String = "", t0: Long = clock.nowMs(), attempts: Int = 0) {
        // The detail is passed through Redact.scrub and cut to 500 chars; the duration runs from
        // t0.
        r.records += StepRecord(s.id, title(s), status, Redact.scrub(detail).take(500), clock.nowMs() - t0, attempts)
    }

    /**
     * A non-blank label always wins over the generated title.
     */
    private fun title(s: Step): String = s.label.ifBlank {
        when (s) {
            is ActionStep -> "${s.provider}.${s.action}"
            is IfStep -> "If ${Conditions.describe(s.cond)}"
            is DelayStep -> "Delay ${s.ms} ms"
            is WaitStep -> "Wait for ${s.provider}.${s.name}"
            is RepeatStep -> "Repeat ${s.count}"
            is WhileStep -> "While ${Conditions.describe(s.cond)}"
            is SetVarStep -> "Set ${s.name}"
            is StopStep -> "Stop"
        }
    }

    /**
     * A pause at body step 1 during iteration 3 of the repeat at index 2 leaves that repeat with
     * path [Frame(2, 3, 0), Frame(1)].
     */
    private fun nested(idx: Int, iter: Int, branch: Int, out: Out): Out =
        if (out is Out.Pause) Out.Pause(listOf(Frame(idx, iter, branch)) + out.path, out.resumeAt, out.provider, out.name, out.filter)
        else out

    private suspend fun step(r: Run, s: Step, idx: Int, frame: Frame?, rest: List<Frame>?): Out {
        val cfg = config()
        // A step resumed through a frame skips the count and its guard, since both ran before it
        // paused.
        if (frame == null) {
            // The count goes up before the compare, so with a limit of 100 the 101st step ends the
            // run as FAILED.
            if (++r.executed > cfg.maxStepsPerRun) return Out.End(RunStatus.FAILED, "More than ${cfg.maxStepsPerRun} steps in one run")
            if (!Conditions.eval(s.guard, scope(r))) {
                note(r, s, StepStatus.SKIPPED, "Only if: ${Conditions.describe(s.guard)}")
                return Out.Next
            }
        }
        val live = r.mode == RunMode.LIVE
        return when (s) {
            is ActionStep -> action(r, s)
            is SetVarStep -> {
                val v = render(r, s.value)
                r.vars[s.name] = v
                note(r, s, StepStatus.OK, "${s.name} = $v")
                Out.Next
            }
            is StopStep -> {
                val msg = render(r, s.message)
                note(r, s, if (s.fail) StepStatus.FAILED else StepStatus.OK, msg)
                Out.End(if (s.fail) RunStatus.FAILED else RunStatus.STOPPED, msg)
            }
            is DelayStep -> {
                // The delay is rendered first; "abc" or -5 fails the whole run.
                val ms = render(r, s.ms).trim().toLongOrNull()
                when {
                    ms == null || ms < 0 -> { note(r, s, StepStatus.FAILED, "Not a delay: ${s.ms}"); Out.End(RunStatus.FAILED, "Bad delay ${s.ms}") }
                    !live -> { note(r, s, StepStatus.DRY, "Would wait $ms ms"); Out.Next }
                    // Up to SHORT_DELAY_MS the run sleeps in place; a longer delay pauses it until
                    // now + ms. Dry runs never wait.
                    ms <= SHORT_DELAY_MS -> { val t0 = clock.nowMs(); delay(ms); note(r, s, StepStatus.OK, "Waited $ms ms", t0); Out.Next }
                    else -> { note(r, s, StepStatus.WAITING, "Until ${clock.nowMs() + ms}"); Out.Pause(listOf(Frame(idx)), clock.nowMs() + ms, null, null, null) }
                }
            }
            is WaitStep -> if (!live) {
                note(r, s, StepStatus.DRY, "Would wait for ${s.provider}.${s.name}")
                Out.Next
            } else {
                note(r, s, StepStatus.WAITING, "Waiting for ${s.provider}.${s.name}")
                // The wait's timeout gives resumeAt, and the provider, name and filter are saved
                // to match the arriving event.
                Out.Pause(listOf(Frame(idx)), clock.nowMs() + s.timeoutMs, s.provider, s.name, s.filter)
            }
            is IfStep -> {
                // On resume the saved branch is taken without checking the condition again, so the
                // run continues in the branch it paused in.
                val branch = frame?.branch ?: if (Conditions.eval(s.cond, scope(r))) 0 else 1
                if (frame == null) note(r, s, StepStatus.OK, if (branch == 0) "then" else "else")
                nested(idx, 0, branch, exec(r, if (branch == 0) s.then else s.otherwise, rest))
            }
            is RepeatStep -> {
                // A count that is not a number gives 0 runs, and "80" is clamped to MAX_LOOP, 50.
                val n = render(r, s.count).trim().toIntOrNull()?.coerceIn(0, MAX_LOOP) ?: 0
                if (frame == null) note(r, s, StepStatus.OK, "$n times")
                // A resumed repeat starts at the saved iteration, and only that first iteration
                // follows the rest of the path.
                var k = frame?.iter ?: 0
                var res = rest
                while (k < n) {
                    // loop.index is a single variable, so an inner loop overwrites the outer one's
                    // value, and after the loop it keeps the last index.
                    r.vars["loop.index"] = k.toString()
                    val out = exec(r, s.body, res); res = null
                    if (out !is Out.Next) return nested(idx, k, 0, out)
                    k++
                }
                Out.Next
            }
            is WhileStep -> {
                // maxIterations is clamped to 1..MAX_LOOP, so a while runs at most 50 times even
                // if its condition stays true.
                val max = s.maxIterations.coerceIn(1, MAX_LOOP)
                var k = frame?.iter ?: 0
                var res = rest
                while (k < max) {
                    // A resumed iteration goes on without checking the condition again.
                    if (res == null && !Conditions.eval(s.cond, scope(r))) break
                    r.vars["loop.index"] = k.toString()
                    val out = exec(r, s.body, res); res = null
                    if (out !is Out.Next) return nested(idx, k, 0, out)
                    k++
                }
                // The note is written after the loop, so it follows the records of the body steps.
                if (frame == null || k > 0) note(r, s, StepStatus.OK, "$k iterations")
                Out.Next
            }
        }
    }

    private suspend fun action(r: Run, s: ActionStep): Out {
        val t0 = clock.nowMs()
        // A BLOCKED failure always ends the run; any other failure ends it unless the step's
        // onError is CONTINUE.
        fun failed(msg: String, status: StepStatus = StepStatus.FAILED, attempts: Int = 0): Out {
            note(r, s, status, msg, t0, attempts)
            if (status == StepStatus.BLOCKED) return Out.End(RunStatus.BLOCKED, "${title(s)}: $msg")
            return if (s.onError == OnError.CONTINUE) Out.Next else Out.End(RunStatus.FAILED, "${title(s)}: $msg")
        }
        val provider = registry.provider(s.provider) ?: return failed("Unknown provider ${s.provider}")
        val spec = provider.describe().action(s.action) ?: return failed("Unknown action ${s.provider}.${s.action}")
        // Argument templates are rendered against the current vars; the LinkedHashMap keeps their
        // order for summary.
        val args = LinkedHashMap(s.args.mapValues { render(r, it.value) })
        // The flow tools pass the chain on, so emitted events cannot loop back.
        if (s.provider == "flow") args["_chain"] = (r.event.chain + r.flow.id).joinToString(",")
        // Required fields that render blank fail the step, listed by label.
        spec.fields.filter { it.required && args[it.name].isNullOrBlank() }.takeIf { it.isNotEmpty() }
            ?.let { return failed("Missing ${it.joinToString { f -> f.label }}") }
        val live = r.mode == RunMode.LIVE
        // The allowlists are checked on every real and dry action.
        Allowlists.check(spec, args, config())?.let { return failed(it, StepStatus.BLOCKED) }
        // Dry runs still call read-only actions; other actions are only described, and their
        // resultVar gets the spec's sample outputs.
        if (!live && !spec.readOnly) {
            // Dry runs show what would be sent; sample outputs stand in for the results.
            note(r, s, StepStatus.DRY, "Would run with " + summary(spec, args), t0)
            if (s.resultVar.isNotBlank()) spec.outputs.forEach { r.vars["${s.resultVar}.${it.name}"] = it.sample }
            return Out.Next
        }
        // Availability is checked after the dry-run return, so a dry run of a write action works
        // even when the provider is unavailable.
        provider.unavailableReason()?.let { return failed(it) }
        if (live) {
            val cfg = config()
            if (spec.sensitivity == Sensitivity.SENSITIVE) {
                // The hourly limit and the approval apply only to SENSITIVE actions in live runs.
                // Approval is asked only when the flow has approvePerRun set, and its timeout is
                // given in ms.
                if (!limiter.tryAcquire("sensitive", cfg.sensitivePerHour, 3_600_000))
                    return failed("More than ${cfg.sensitivePerHour} sensitive steps this hour", StepStatus.BLOCKED)
                if (r.flow.approvePerRun &&
                    !approver.approve(r.flow.name, "${spec.label}: ${summary(spec, args)}", cfg.approvalTimeoutSec * 1000L)
                ) return failed("Not approved", StepStatus.BLOCKED)
            }
        }
        // Retries are clamped to 0..5, so with retries = 2 the attempts are 1, 2 and 3, with waits
        // of 1 s and 2 s between them.
        var attempts = 0
        var res: ActionResult
        while (true) {
            attempts++
            res = try {
                // The timeout is at least 1000 ms, whatever the step asks for.
                withTimeout(s.timeoutMs.coerceAtLeast(1000)) { provider.invoke(s.action, args) }
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is a CancellationException, so it has to be caught
                // first; it becomes a retryable failure, while other cancellations are rethrown.
                ActionResult(false, message = "Timed out after ${s.timeoutMs / 1000} s", retryable = true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any other exception counts as a retryable failure, with its message or its class
                // name.
                ActionResult(false, message = e.message ?: e.javaClass.simpleName, retryable = true)
            }
            if (res.ok || !res.retryable || attempts > s.retries.coerceIn(0, 5)) break
            delay(1000L * attempts)
        }
        // The reason shown is the result's error, else its message, else "failed".
        if (!res.ok) return failed(res.error.ifBlank { res.message }.ifBlank { "failed" }, attempts = attempts)
        if (s.resultVar.isNotBlank()) {
            // resultVar receives the message, and each extra var is stored as resultVar.key.
            r.vars[s.resultVar] = res.message
            res.vars.orEmpty().forEach { (k, v) -> r.vars["${s.resultVar}.$k"] = v }
        }
        note(r, s, StepStatus.OK, res.message, t0, attempts)
        return Out.Next
    }

    /** Arguments as shown to the user; secret fields are hidden. */
    private fun summary(spec: ActionSpec, args: Map<String, String>): String =
        args.filterKeys { !it.startsWith("_") }.entries.joinToString(", ") { (k, v) ->
            if (spec.fields.any { it.name == k && it.secret }) "$k=***" else "$k=${v.take(80)}"
        }

    companion object {
        /** Delays up to this long are waited in place; longer ones pause the run. */
        const val SHORT_DELAY_MS = 30_000L
        /**
         * Caps both the repeat count and the while iterations.
         */
        const val MAX_LOOP = 50
    }
}
