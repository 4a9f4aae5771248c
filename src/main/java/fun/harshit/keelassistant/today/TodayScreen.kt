/*
 * Builds the Today tab, the Autopilot tab and the check-in settings. TodayTab loads the tasks, the
 * day's summary and the plan, overlays pending local edits kept in TodayPrefs, and gathers
 * everything into a TodayModel and a set of actions for TodayPage and the detail panes. It also
 * drives a command line that starts a server job and polls it. Selection is held as one saveable
 * key, "t:" plus a task id or "b:" plus a plan block key, which the list, the panes and
 * SelectionState share. AutopilotTab loads four views and reloads after each permission change it
 * sends.
 */
package `fun`.harshit.keelassistant.today

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.Dimens
import app.ui.LocalSnackbar
import `fun`.harshit.keelassistant.data.Load
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.WriteResult
import `fun`.harshit.keelassistant.data.Writes
import `fun`.harshit.keelassistant.ui.LoadGate
import `fun`.harshit.keelassistant.ui.rememberLoad
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

// The Today and Autopilot tabs: they load from the server, keep local edits shown until the
// server agrees, and send every change through TodayApi.write.

/** The current time, moved on every half minute. */
@Composable
private fun rememberNow(): State<Long> = produceState(System.currentTimeMillis()) {
    // The loop runs in produceState's coroutine, which stops when the caller leaves composition.
    // The first value is the time at composition.
    while (true) {
        delay(30_000L)
        value = System.currentTimeMillis()
    }
}

/** The Today tab: the day's tasks and plan, and what can be done with them. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TodayTab(refresh: Int, onOpenAutopilot: () -> Unit) {
    val context = LocalContext.current
    val snack = LocalSnackbar.current
    val scope = rememberCoroutineScope()
    val zone = remember { ZoneId.systemDefault() }
    val now by rememberNow()
    val tasksL = rememberLoad("your tasks", true, refresh) { TodayApi.tasks() }
    val todayL = rememberLoad("today's summary", true, refresh) { TodayApi.today() }
    val planL = rememberLoad("your plan", true, refresh) { TodayApi.plan() }
    // A copy of TodayPrefs.ops that Compose can observe. Each change to the stored ops is followed
    // by re-reading it here, so the list recomposes.
    var ops by remember { mutableStateOf(TodayPrefs.ops) }
    val queued by Writes.outbox.getPendingFlow().collectAsState()
    val online by network.Connectivity.online.collectAsState()
    // Saveable, so the selection survives recreation; it holds "t:" plus a task id or "b:" plus a
    // block key.
    val selected = rememberSaveable { mutableStateOf<String?>(null) }
    // The task whose snooze sheet is open.
    var snoozing by remember { mutableStateOf<Task?>(null) }
    val settingsOpen = remember { mutableStateOf(false) }

    val tasks = tasksL.data
    val today = todayL.data
    val plan = planL.data
    // Recomputed only when the snapshot or the local edits change; a missing snapshot counts as no
    // tasks.
    val shown = remember(tasks, ops) { Optimistic.apply(tasks.orEmpty(), ops) }
    // Local edits the snapshot has caught up with are dropped, and the day's clear state noted.
    LaunchedEffect(tasks) {
        // Nothing is reconciled until the tasks have loaded.
        if (tasks == null) return@LaunchedEffect
        // Pruned against the fresh snapshot and the current time, then stored back and copied into
        // ops.
        TodayPrefs.ops = Optimistic.prune(tasks, TodayPrefs.ops, System.currentTimeMillis())
        ops = TodayPrefs.ops
        // The clear state is judged on the tasks with the remaining local edits applied.
        TodayPrefs.noteClearState(Streak.highOpen(Optimistic.apply(tasks, ops), System.currentTimeMillis(), zone))
    }
    // planAccepted is also true for dates accepted locally, so the plan shows as accepted before a
    // reload confirms it. loading is true only while the task load has no value at all.
    val model = TodayModel(
        now = now,
        zone = zone,
        tasks = shown,
        plan = plan,
        planAccepted = plan != null && (plan.accepted || plan.date in TodayPrefs.plansAccepted),
        handledForYou = today?.handled.orEmpty(),
        suggestions = today?.suggestions.orEmpty(),
        serverStreak = today?.streakDays,
        localStreak = Streak.count(TodayPrefs.cleared, LocalDate.now(zone)),
        notReady = tasksL.value is Load.Missing,
        error = (tasksL.value as? Load.Failed)?.message,
        loading = tasksL.value == null,
        updatedAt = tasksL.updatedAt,
        queued = queued,
        online = online,
    )

    /** Sends one write; a local edit shows at once and is dropped again if the write fails. */
    fun write(spec: WriteSpec, what: String, op: Pair<String, LocalOp>? = null, after: () -> Unit = { tasksL.reload() }) {
        // The local edit is stored before the request, so it shows at once.
        if (op != null) {
            TodayPrefs.putOp(op.first, op.second)
            ops = TodayPrefs.ops
        }
        scope.launch {
            try {
                // The write runs on the IO dispatcher. On Sent, after runs, and by default it
                // reloads the tasks.
                when (withContext(Dispatchers.IO) { TodayApi.write(spec) }) {
                    is WriteResult.Sent -> after()
                    // A queued write keeps its local edit and only reports that it will be sent
                    // later.
                    WriteResult.Queued -> {
                        snack.reportResult("Saved. It will be sent when you are back online.")
                    }
                }
            } catch (ce: CancellationException) {
                // Cancellation is rethrown, so leaving the screen is not reported as a failed
                // write.
                throw ce
            } catch (e: Throwable) {
                // Any other failure rolls the local edit back and shows a friendly message.
                if (op != null) {
                    TodayPrefs.dropOp(op.first)
                    ops = TodayPrefs.ops
                }
                snack.reportResult(Net.friendly(e, what))
            }
        }
    }

    // Each task action records a local edit under the task id with the current time, and a snooze
    // also carries its end time. Adding a task records none, so the new task appears only after
    // the reload.
    val actions = TodayActions(
        done = { t ->
            write(TodayWrites.done(t.id), "marking that done", t.id to LocalOp(OpKind.DONE, System.currentTimeMillis()))
        },
        askSnooze = { t -> snoozing = t },
        snooze = { t, until ->
            snoozing = null
            write(TodayWrites.snooze(t.id, until), "that snooze", t.id to LocalOp(OpKind.SNOOZE, System.currentTimeMillis(), until))
        },
        dismiss = { t ->
            write(TodayWrites.dismiss(t.id, null), "dismissing that task", t.id to LocalOp(OpKind.DISMISS, System.currentTimeMillis()))
        },
        reopen = { t ->
            write(TodayWrites.reopen(t.id), "reopening that task", t.id to LocalOp(OpKind.REOPEN, System.currentTimeMillis()))
        },
        select = { key -> selected.value = key },
        runHow = { t -> if (t.draft != null) copyDraft(context, snack, t) else openSource(context, snack, t) },
        openSource = { t -> openSource(context, snack, t) },
        add = { title -> write(TodayWrites.add(title, null, null), "adding that task") },
        acceptPlan = {
            plan?.let { p ->
                write(TodayWrites.planAccept(p.date), "accepting the plan", after = {
                    TodayPrefs.plansAccepted = TodayPrefs.plansAccepted + p.date
                    planL.reload()
                })
            }
        },
        movePlan = { block, start ->
            plan?.let { p -> write(TodayWrites.planMove(p.date, block, start), "moving that block", after = { planL.reload() }) }
        },
        refresh = { tasksL.reload(); todayL.reload(); planL.reload() },
        planMyDay = { planL.reload() },
    )

    // The command line: what was sent, the job it started, and how that job stands.
    val ledgerL = rememberLoad("the ledger", true, refresh) { TodayApi.ledger() }
    // Saveable, like the sent text, so the typed and last-sent commands survive recreation; the
    // job state below does not.
    var cmdText by rememberSaveable { mutableStateOf("") }
    var sent by rememberSaveable { mutableStateOf("") }
    // True while the command waits for a connection.
    val waiting = remember { mutableStateOf(false) }
    val jobId = remember { mutableStateOf<String?>(null) }
    // Bumping this restarts polling for the same job after an answer.
    val pollNonce = remember { mutableIntStateOf(0) }
    val cmdError = remember { mutableStateOf<String?>(null) }
    var job by remember { mutableStateOf<OpJob?>(null) }
    // The started job is polled until it finishes or asks for an answer.
    LaunchedEffect(jobId.value, pollNonce.intValue) {
        // With no job there is nothing to poll.
        val id = jobId.value ?: return@LaunchedEffect
        while (true) {
            // Any failure other than cancellation ends polling and moves the phase to FAILED.
            val j = try {
                withContext(Dispatchers.IO) { TodayApi.job(id) }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Throwable) {
                cmdError.value = Net.friendly(e, "the assistant's command line")
                break
            }
            job = j
            // Polling stops once the job finishes or waits for a choice; otherwise it asks again
            // every 1.5 s.
            if (j.status.finished || j.status == JobStatus.NEEDS_INPUT) break
            delay(1_500L)
        }
    }
    // Checked in order: an error wins, then waiting offline, then having no job. A job with no
    // status yet counts as RUNNING.
    val phase = when {
        cmdError.value != null -> CmdPhase.FAILED
        waiting.value -> CmdPhase.WAITING_OFFLINE
        jobId.value == null -> CmdPhase.IDLE
        else -> when (job?.status) {
            JobStatus.DONE -> CmdPhase.DONE
            JobStatus.FAILED -> CmdPhase.FAILED
            JobStatus.NEEDS_INPUT -> CmdPhase.NEEDS_CHOICE
            else -> CmdPhase.RUNNING
        }
    }
    // Resets the job state but keeps the last sent text.
    fun clearCommand() {
        waiting.value = false
        jobId.value = null
        job = null
        cmdError.value = null
    }
    val cmdActions = CommandActions(
        onText = { cmdText = it },
        send = {
            val text = cmdText.trim()
            if (text.isNotEmpty()) {
                // A non-blank command clears any earlier job before it starts, and each send gets
                // a fresh UUID.
                clearCommand()
                sent = text
                cmdText = ""
                scope.launch { runTodayCommand(text, UUID.randomUUID().toString(), waiting, jobId, pollNonce, cmdError) }
            }
        },
        choose = { option ->
            jobId.value?.let { id ->
                scope.launch {
                    try {
                        // After the answer, bumping the nonce restarts polling, which had stopped
                        // at NEEDS_INPUT.
                        withContext(Dispatchers.IO) { TodayApi.answerJob(id, option, "") }
                        pollNonce.intValue += 1
                    } catch (ce: CancellationException) {
                        throw ce
                    } catch (e: Throwable) {
                        snack.reportResult(Net.friendly(e, "that answer"))
                    }
                }
            }
        },
        dismiss = { clearCommand() },
        openDraft = { onOpenAutopilot() },
    )

    // A key whose task is no longer shown gives null, so the pane closes.
    val selTask = selected.value?.takeIf { it.startsWith("t:") }?.let { key -> shown.firstOrNull { "t:" + it.id == key } }
    val selBlock = selected.value?.takeIf { it.startsWith("b:") }?.let { key -> plan?.blocks?.firstOrNull { "b:" + it.key == key } }
    // The detail panes clear the selection through this state, whether a task or a block is shown.
    val detail = remember(selected) { SelectionState(selected) }
    // Refreshed on every recomposition, so the panes read the current task.
    detail.task = selTask

    // At 720dp or wider the detail pane sits beside the list; narrower, it opens as a sheet.
    val wide = LocalConfiguration.current.screenWidthDp >= 720
    // When wide, the list and the detail pane split the row equally; when narrow, the list takes
    // the whole width.
    Row(Modifier.fillMaxSize()) {
        Column(Modifier.weight(1f).fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().padding(start = Dimens.spacingLg, end = Dimens.spacingXs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("Today", Modifier.weight(1f), color = AppTheme.current().text, style = AppComponents.typography().title)
                TodayTabSettingsEntry(settingsOpen, actions)
            }
            TodayPage(
                model, actions, selected.value, plan,
                footer = { Spacer(Modifier.height(Dimens.spacingXl)) },
                modifier = Modifier.weight(1f).fillMaxWidth(),
            )
            // The command error takes precedence over the job's own error.
            CommandBar(CommandUi(cmdText, phase, sent, job, cmdError.value ?: job?.error), ledgerL.data.orEmpty(), cmdActions)
        }
        if (wide) {
            Box(Modifier.weight(1f).fillMaxSize()) {
                TodayTabDetailPane(selTask, model, actions, detail, selBlock, plan)
            }
        }
    }
    if (!wide && (selTask != null || selBlock != null)) {
        // Dismissing the sheet clears the selection.
        ModalBottomSheet(onDismissRequest = { selected.value = null }) {
            TodayDetailPane(selTask, model, actions, detail, selBlock, plan)
        }
    }
    // Dismissing the snooze sheet without picking a time clears the snooze target.
    snoozing?.let { t ->
        ModalBottomSheet(onDismissRequest = { snoozing = null }) { SnoozeSheet(t, model, actions) }
    }
    if (settingsOpen.value) {
        // Closing the settings sheet only clears its flag.
        ModalBottomSheet(onDismissRequest = { settingsOpen.value = false }, content = ComposableSingletonsTodayScreenKt.settingsSheet)
    }
}

/** The selected task as the detail panes see it; writing null clears any selection. */
private class SelectionState(private val selected: MutableState<String?>) : MutableState<Task?> {
    /**
     * A plain field, not Compose state; TodayTab sets it on each recomposition.
     */
    var task: Task? = null
    override var value: Task?
        get() = task
        set(v) {
            // Setting a task stores its "t:" key, and setting null clears the selection, a
            // selected block included.
            selected.value = v?.let { "t:" + it.id }
        }
    override fun component1(): Task? = value
    /**
     * The setter as a function, for destructuring.
     */
    override fun component2(): (Task?) -> Unit = { value = it }
}

/** Copies a task's prepared draft, to paste where it is answered. */
private fun copyDraft(context: Context, snack: app.ui.SnackbarController, task: Task) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The task title becomes the clip's label, and the draft is the copied text.
    clipboard.setPrimaryClip(ClipData.newPlainText(task.title, task.draft))
    snack.reportResult("Draft copied")
}

/** Opens the app a task came from, at the item when a link can be made. */
private fun openSource(context: Context, snack: app.ui.SnackbarController, task: Task) {
    // With no link for the task's source, there is nothing to open.
    val link = SourceLinks.of(task.source, task.sourceRef)
    if (link == null) {
        snack.reportResult("There is nothing to open for this task")
        return
    }
    // With a URI, this is a view intent limited to the source's package. Otherwise it is that
    // package's launch intent, which is null when the package cannot be launched.
    val intent = link.uri?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)).setPackage(link.pkg) }
        ?: context.packageManager.getLaunchIntentForPackage(link.pkg)
    try {
        // A missing intent is handled the same way as a missing app.
        if (intent == null) throw ActivityNotFoundException(link.pkg)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (_: ActivityNotFoundException) {
        // A label such as "Open in X" becomes "X is not installed".
        snack.reportResult(link.label.removePrefix("Open in ") + " is not installed")
    }
}

/** The Autopilot tab: what the assistant did for you, what you asked it, and what it may do. */
@Composable
fun AutopilotTab(refresh: Int) {
    val snack = LocalSnackbar.current
    val scope = rememberCoroutineScope()
    val zone = remember { ZoneId.systemDefault() }
    // Kept as State and read with .value where it is needed.
    val now = rememberNow()
    val ledgerL = rememberLoad("the ledger", true, refresh) { TodayApi.ledger() }
    val auditL = rememberLoad("the audit trail", true, refresh) { TodayApi.audit() }
    val policyL = rememberLoad("the permissions", true, refresh) { TodayApi.policy() }
    val statusL = rememberLoad("the operator status", true, refresh) { TodayApi.operatorStatus() }
    var tab by rememberSaveable { mutableIntStateOf(0) }
    // The kill switch value being sent, shown until the change finishes, whether it succeeds or
    // fails.
    var pendingDisabled by remember { mutableStateOf<Boolean?>(null) }
    // Rebuilt when the ledger load or the snackbar changes.
    val ledgerList = remember(ledgerL, snack) { AutopilotLedgerList(zone, ledgerL, snack, now) }

    /** Sends one policy change, then reloads the permissions. */
    fun change(send: suspend () -> Unit) {
        // The permissions and the operator status are reloaded only after a successful change; a
        // failure reports a message instead.
        scope.launch {
            try {
                withContext(Dispatchers.IO) { send() }
                policyL.reload()
                statusL.reload()
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Throwable) {
                snack.reportResult(Net.friendly(e, "that change"))
            } finally {
                // Cleared in finally, so the pending value does not outlast the request.
                pendingDisabled = null
            }
        }
    }
    // Each policy change sends the class id together with a mode, a contact and its mode, or a
    // daily limit.
    val policyActions = PolicyActions(
        mode = { cls, mode -> change { putPolicy(buildJsonObject { put("class", cls.id); put("mode", mode.wire) }) } },
        contact = { cls, contact, mode ->
            change { putPolicy(buildJsonObject { put("class", cls.id); put("contact", contact.name); put("mode", mode.wire) }) }
        },
        limit = { cls, limit -> change { putPolicy(buildJsonObject { put("class", cls.id); put("daily_limit", limit) }) } },
        kill = { off ->
            pendingDisabled = off
            change { TodayApi.killSwitch(off) }
        },
    )

    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(start = Dimens.spacingLg, end = Dimens.spacingXs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Autopilot", Modifier.weight(1f), color = AppTheme.current().text, style = AppComponents.typography().title)
            AutopilotRefreshButton(ledgerL, auditL, policyL)
        }
        // The selected tab is saveable: 0 is the ledger, 1 the audit trail, and any other value
        // the permissions.
        TabRow(selectedTabIndex = tab) {
            listOf("Done for you", "Asked", "Permissions").forEachIndexed { i, title ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(title) })
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            when (tab) {
                0 -> LoadGate(ledgerL, "the ledger") { ledgerList.render(it) }
                1 -> LoadGate(auditL, "the audit trail") { audit ->
                    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = Dimens.spacingMd)) {
                        AuditList(audit, now.value, zone)
                    }
                }
                else -> LoadGate(policyL, "the permissions") { policy ->
                    val status = statusL.data
                    Column(Modifier.verticalScroll(rememberScrollState()).padding(vertical = Dimens.spacingMd)) {
                        // Until the operator status loads, sending shows as off with no text.
                        PolicyPage(
                            policy, pendingDisabled, policyActions,
                            sendingEnabled = status?.sending ?: false,
                            sendText = status?.sendText.orEmpty(),
                        )
                    }
                }
            }
        }
    }
}

/** The check-in settings, read from and saved to [TodayPrefs]; each change re-arms the alarms. */
@Composable
internal fun CheckinSettingsStateful() {
    val context = LocalContext.current
    // Reads the four check-in preferences and whether notifications can be posted.
    fun read() = CheckinUi(
        TodayPrefs.morningOn, TodayPrefs.morningMin, TodayPrefs.wrapOn, TodayPrefs.wrapMin, TodayNotify.canPost(context),
    )
    var ui by remember { mutableStateOf(read()) }
    // Each setting change is written, the check-ins are rescheduled, and then the screen state is
    // re-read, in that order.
    fun update(change: () -> Unit) {
        change()
        TodayNotify.reschedule(context)
        ui = read()
    }
    // The state is re-read whatever the permission result is.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { ui = read() }
    // Allow requests the notification permission only on API 33 and later; on earlier versions it
    // does nothing.
    CheckinSettings(
        ui,
        onMorningOn = { on -> update { TodayPrefs.morningOn = on } },
        onMorningMin = { min -> update { TodayPrefs.morningMin = min } },
        onWrapOn = { on -> update { TodayPrefs.wrapOn = on } },
        onWrapMin = { min -> update { TodayPrefs.wrapMin = min } },
        onAllow = {
            if (Build.VERSION.SDK_INT >= 33) permission.launch(Manifest.permission.POST_NOTIFICATIONS)
        },
        modifier = Modifier.padding(vertical = Dimens.spacingMd),
    )
}
