/*
 * Shows a browser agent's jobs and lets the user start, watch, approve, take over and stop them,
 * all through a BrowserGateway that defaults to BrowserApi. BrowserScreen polls the job list and
 * agent status in a loop, and selecting a job switches the scaffold to JobDetail, which runs its
 * own job poll and screenshot poll keyed by the job id. JobDetail actions call the gateway and
 * then report back through onChanged so the list refreshes. The credential steps and the takeover
 * Control state live in JobDetail and advance through the small private extensions at the end,
 * while friendly turns failures into the shown message.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.outbox.ApiException
import app.ui.AppComponents
import app.ui.AppScaffold
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.Dimens
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.AwaitType
import `fun`.harshit.keelassistant.flow.engine.BrowserGateway
import `fun`.harshit.keelassistant.flow.engine.BrowserJob
import `fun`.harshit.keelassistant.flow.engine.BrowserSite
import `fun`.harshit.keelassistant.flow.engine.BrowserStatus
import `fun`.harshit.keelassistant.flow.engine.BrowserUnavailable
import `fun`.harshit.keelassistant.flow.engine.Control
import `fun`.harshit.keelassistant.flow.engine.CredStep
import `fun`.harshit.keelassistant.flow.engine.JobAction
import `fun`.harshit.keelassistant.flow.engine.JobRules
import `fun`.harshit.keelassistant.flow.engine.JobStatus
import `fun`.harshit.keelassistant.flow.engine.TakeoverGuard
import `fun`.harshit.keelassistant.flow.providers.BrowserApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Browser agent: job list → start job → detail with live view, approval, takeover. */
@Composable
fun BrowserScreen(
    onBack: () -> Unit,
    gateway: BrowserGateway = BrowserApi
) {
    val scope = rememberCoroutineScope()
    val jobs = remember { mutableStateOf(listOf<BrowserJob>()) }
    val status = remember { mutableStateOf(BrowserStatus()) }
    // The selected id and both dialog flags use rememberSaveable, so they survive a configuration
    // change; the jobs, status, sites and message use plain remember and are refetched instead.
    val sel = rememberSaveable { mutableStateOf<String?>(null) }
    val showStart = rememberSaveable { mutableStateOf(false) }
    val showStop = rememberSaveable { mutableStateOf(false) }
    val sites = remember { mutableStateOf(listOf<BrowserSite>()) }
    val msg = remember { mutableStateOf("") }

    // Overload resolution sends this call to the top-level refresh with four parameters, so the
    // screen's state holders are passed in without repeating them at each call site.
    suspend fun refresh() = refresh(gateway, jobs, status, msg)

    LaunchedEffect(Unit) {
        // Sites are loaded once; a failure is swallowed and leaves the list empty, so the start
        // dialog then offers no site buttons.
        runCatching { sites.value = gateway.sites() }
        // The loop lives as long as the screen, because LaunchedEffect(Unit) never restarts and is
        // cancelled only when the composable leaves.
        while (true) {
            refresh()
            // Poll faster while any job is still running.
            val active = jobs.value.any { !it.status.terminal }
            // For example, one job still RUNNING gives a 3 second wait; once every job is DONE,
            // FAILED or CANCELLED, or the list is empty, the wait becomes 10 seconds.
            delay(if (active) 3_000L else 10_000L)
        }
    }

    AppScaffold(showDetail = sel.value != null, list = {
        BrowserScreenBody(onBack, msg, status, showStart, scope, gateway, showStop, jobs, sel)

        AppComponents.StatusChip(
            when {
                // Disabled wins over the active count, so a paused agent shows paused even while
                // jobs are still counted as active.
                !status.value.enabled -> "paused"
                status.value.active > 0 -> "working"
                else -> "idle"
            },
            color = when {
                !status.value.enabled -> AppTheme.colors().error
                status.value.active > 0 -> AppTheme.colors().warning
                else -> AppTheme.colors().success
            },
        )

        AppComponents.AppButton("Refresh", onClick = { scope.launch { refresh() } }, style = ButtonStyle.Ghost)
    }, detail = {
        val id = sel.value
        if (id != null) {
            // onChanged only refreshes the list; JobDetail picks up its own job changes from its
            // separate poll.
            JobDetail(
                id = id,
                gateway = gateway,
                onBack = { sel.value = null },
                onChanged = { scope.launch { refresh() } },
            )
        } else {
            TextComposables.Hint("Nothing selected")
        }
    })

    // A successful start closes the dialog and selects the new job at once, so the detail pane
    // opens on it before the list refresh finishes.
    if (showStart.value) {
        StartDialog(
            sites = sites.value,
            gateway = gateway,
            onDismiss = { showStart.value = false },
            onStart = { job ->
                showStart.value = false
                sel.value = job.id
                scope.launch { refresh() }
            },
        )
    }

    if (showStop.value) {
        AppComponents.ConfirmDialog(
            title = "Stop the browser agent?",
            onDismiss = { showStop.value = false },
            confirm = "Stop everything",
            onConfirm = {
                showStop.value = false
                scope.launch {
                    // On success, refresh runs first and the message is set afterwards, because a
                    // successful refresh clears the message and would otherwise wipe the stop
                    // notice.
                    runCatching { gateway.cancelAll() }
                        .onSuccess { r ->
                            refresh()
                            // With three jobs cancelled the text reads "Stopped 3 job(s); agent
                            // paused."; with zero only the pause is reported.
                            msg.value = if (r.cancelled > 0)
                                "Stopped ${r.cancelled} job(s); agent paused."
                            else "Agent paused."
                        }
                        .onFailure { msg.value = it.friendly() }
                }
            },
            body = "Cancels every job, closes the browser sessions and pauses Keel Vault " +
                "requests from the server.",
            destructive = true
        )
    }
}

/**
 * Both gateway calls run inside one runCatching, so if jobs() fails, the status is not fetched and
 * the previous jobs and status stay on screen.
 */
internal suspend fun refresh(
    gateway: BrowserGateway,
    jobs: MutableState<List<BrowserJob>>,
    status: MutableState<BrowserStatus>,
    msg: MutableState<String>
) {
    runCatching {
        // The list is stored in the order JobRules.order returns, not the server's order.
        jobs.value = JobRules.order(gateway.jobs())
        status.value = gateway.status()
    }.onFailure { msg.value = it.friendly() }.onSuccess { msg.value = "" }
}

/**
 * All per-job state below is keyed on id, so picking another job resets the message, frame,
 * control state and credential step instead of carrying them over.
 */
@Composable
private fun JobDetail(
    id: String,
    gateway: BrowserGateway,
    onBack: () -> Unit,
    onChanged: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val job = remember(id) { mutableStateOf<BrowserJob?>(null) }
    val msg = remember(id) { mutableStateOf("") }
    val shot = remember(id) { mutableStateOf<Bitmap?>(null) }
    val control = remember(id) { mutableStateOf<Control>(Control.Idle) }
    val credStep = remember(id) { mutableStateOf(CredStep.HINT) }
    val credOrigin = remember(id) { mutableStateOf("") }

    LaunchedEffect(id) {
        // pollError remembers the last message this poll wrote, so a later success clears only
        // that message and leaves an error set by a button action visible.
        var pollError = ""
        while (true) {
            runCatching { job.value = gateway.job(id) }
                .onSuccess { if (msg.value == pollError) msg.value = ""; pollError = "" }
                .onFailure { pollError = it.friendly(); msg.value = pollError }
            // A finished job no longer changes, so stop polling it.
            if (job.value?.status?.terminal == true) break
            // The first fetch happens right away, then every 2 seconds until the job reaches DONE,
            // FAILED or CANCELLED; that final state is fetched and kept.
            delay(2_000L)
        }
    }

    LaunchedEffect(id) {
        // The last etag lets the server answer "not modified" instead of resending the frame.
        var etag: String? = null
        while (true) {
            val current = job.value
            // The loop ends only when the job is finished and a frame has been shown; a finished
            // job with no frame yet keeps being asked for one every 1.5 seconds.
            if (current != null && current.status.terminal && shot.value != null) break
            // The etag passed is the one from the last decoded frame, and 900 is passed through
            // unchanged.
            runCatching { gateway.screenshot(id, etag, 900) }.onSuccess { r ->
                val bytes = r.bytes
                if (!r.notModified && bytes != null) {
                    // Bytes that fail to decode give null, which keeps the previous frame and also
                    // leaves the etag unchanged, so the next request asks again.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { shot.value = it }
                    etag = r.etag
                }
            }
            delay(1_500L)
        }
    }

    // The cast gives null when the context is not a ComponentActivity, and then no resume observer
    // is registered.
    val activity = context as? ComponentActivity
    DisposableEffect(activity, id) {
        // Coming back from Keel Vault after saving a login retries the job.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // The observer reads credStep when the event fires, not when it was created, so
                // only a resume while the step is IN_VAULT starts a retry.
                val next = credStep.value.onResume()
                if (next == CredStep.RETRYING && credStep.value == CredStep.IN_VAULT) {
                    credStep.value = next
                    scope.launch {
                        runCatching { gateway.retryLogin(id) }
                            .onSuccess { onChanged() }
                            .onFailure { msg.value = it.friendly() }
                        // The step goes back to HINT whether the retry succeeded or failed, after
                        // the gateway call has finished.
                        credStep.value = CredStep.HINT
                    }
                }
            }
        }
        activity?.lifecycle?.addObserver(observer)
        // Removing the observer on dispose keeps an old job id's observer from retrying after the
        // detail pane changes job or leaves.
        onDispose { activity?.lifecycle?.removeObserver(observer) }
    }

    val j = job.value
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(Dimens.gap()),
        verticalArrangement = Arrangement.spacedBy(Dimens.gap())
    ) {
        // A blank or null site falls back to the title "Job".
        AppComponents.TopBar(j?.site?.takeIf { it.isNotBlank() } ?: "Job", onBack = onBack)
        if (j == null) {
            // Until the first fetch succeeds, a poll error replaces "Loading", so a failing server
            // shows its message instead.
            TextComposables.Hint(msg.value.ifBlank { "Loading" })
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.smallGap()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppComponents.StatusChip(statusText(j), color = statusColor(j.status))
            }
            Text(j.task, color = AppTheme.colors().text, style = AppTheme.colors().typography.body)
            if (msg.value.isNotBlank()) {
                TextComposables.Hint(msg.value, color = AppTheme.colors().warning)
            }

            val bitmap = shot.value
            if (bitmap != null) {
                Image(
                    bitmap.asImageBitmap(),
                    "Live view of the browser",
                    Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillWidth
                )
            } else {
                // A finished job with no frame says so instead of waiting, matching the screenshot
                // loop's stop rule.
                TextComposables.Hint(
                    if (j.status.terminal) "No live view for a finished job." else "Waiting for the first frame"
                )
            }

            // Which cards and buttons appear is decided only by the actions JobRules.actions
            // returns for the current job snapshot.
            val actions = JobRules.actions(j)
            if (JobAction.APPROVE_DENY in actions) {
                AppComponents.Card {
                    TextComposables.Hint(j.summary.ifBlank { "The agent is waiting for your approval." })
                    AppComponents.AppButton("Approve", onClick = {
                        scope.launch {
                            // The job's approvalId is sent with the choice; Deny below makes the
                            // same call with false.
                            runCatching { gateway.approve(id, true, j.approvalId) }
                                .onSuccess { onChanged() }
                                .onFailure { msg.value = it.friendly() }
                        }
                    })
                    AppComponents.AppButton("Deny", onClick = {
                        scope.launch {
                            runCatching { gateway.approve(id, false, j.approvalId) }
                                .onSuccess { onChanged() }
                                .onFailure { msg.value = it.friendly() }
                        }
                    }, style = ButtonStyle.Ghost)
                }
            }
            if (JobAction.OPEN_VAULT in actions) {
                AppComponents.Card {
                    AppComponents.AppButton("Open Keel Vault", onClick = {
                        openVault(context, null) { msg.value = it }
                    })
                }
            }
            if (JobAction.ADD_CREDENTIAL in actions) {
                AppComponents.Card {
                    when (credStep.value) {
                        CredStep.HINT -> {
                            TextComposables.Hint("The agent has no saved login for this site.")
                            // The origin is computed at tap time; a site with no scheme or host
                            // gives a blank origin, and then the vault app is opened without a
                            // link.
                            AppComponents.AppButton("Add it in Keel Vault", onClick = {
                                credOrigin.value = originOf(j.site.orEmpty())
                                credStep.value = CredStep.IN_VAULT
                                openVault(context, credOrigin.value.ifBlank { null }) { error ->
                                    msg.value = error
                                    // A failed launch resets the step to HINT, so the resume
                                    // observer will not start a retry for a vault the user never
                                    // reached.
                                    credStep.value = CredStep.HINT
                                }
                            })
                        }
                        CredStep.IN_VAULT -> {
                            TextComposables.Hint("Save the login in Keel Vault, then come back here.")
                            // Retry now skips waiting for a resume; it moves to RETRYING first so
                            // the resume observer, which only acts on IN_VAULT, does not also
                            // retry.
                            AppComponents.AppButton("Retry now", onClick = {
                                credStep.value = CredStep.RETRYING
                                scope.launch {
                                    runCatching { gateway.retryLogin(id) }
                                        .onSuccess { onChanged() }
                                        .onFailure { msg.value = it.friendly() }
                                    credStep.value = CredStep.HINT
                                }
                            }, style = ButtonStyle.Tonal)
                        }
                        else -> TextComposables.Hint("Retrying with the new login")
                    }
                }
            }
            // This hint needs both fields: NEEDS_HUMAN alone with another awaiting type shows
            // nothing here.
            if (j.status == JobStatus.NEEDS_HUMAN && j.awaiting == AwaitType.HUMAN) {
                TextComposables.Hint(
                    j.summary.ifBlank { "The agent needs you." } + " Use Take control.",
                    color = AppTheme.colors().warning
                )
            }
            if (j.result.isNotBlank()) {
                AppComponents.Card {
                    Text("Result", color = AppTheme.colors().text, style = AppTheme.colors().typography.title)
                    Text(j.result, color = AppTheme.colors().text, style = AppTheme.colors().typography.body)
                }
            }
            if (j.error.isNotBlank()) {
                TextComposables.Hint(j.error, color = AppTheme.colors().error)
            }
            if (JobAction.TAKE_CONTROL in actions) {
                AppComponents.AppButton("Take control", onClick = {
                    control.value = control.value.begin()
                    if (control.value is Control.Starting) {
                        scope.launch {
                            // A successful takeover stores the returned url in Active, which is
                            // what opens TakeoverDialog below.
                            runCatching { gateway.takeover(id) }
                                .onSuccess { t -> control.value = Control.Active(t.url) }
                                .onFailure {
                                    msg.value = it.friendly()
                                    control.value = Control.Idle
                                }
                        }
                    }
                }, style = ButtonStyle.Tonal)
            }
            if (JobAction.CANCEL in actions) {
                AppComponents.AppButton("Cancel job", onClick = {
                    scope.launch {
                        runCatching { gateway.cancel(id) }
                            .onSuccess { onChanged() }
                            .onFailure { msg.value = it.friendly() }
                    }
                }, style = ButtonStyle.Ghost)
            }
            if (j.steps.isNotEmpty()) {
                AppComponents.Section("Steps", collapsible = true, expanded = false) {
                    // Only the last 30 steps are shown, in their stored order; older ones are
                    // dropped from view.
                    j.steps.takeLast(30).forEach { step ->
                        Text(step, color = AppTheme.colors().muted, style = AppTheme.colors().typography.small)
                    }
                }
            }
        }
    }

    (control.value as? Control.Active)?.let { active ->
        TakeoverDialog(active.url, false) {
            // The dialog closes as soon as the state leaves Active, before the release call
            // returns.
            control.value = control.value.release()
            scope.launch {
                runCatching { gateway.release(id) }.onFailure { msg.value = it.friendly() }
                // Control returns to Idle whether or not the release call failed; a failure only
                // shows its message.
                control.value = Control.Idle
                onChanged()
            }
        }
    }
    // This hint shows only while the release call is in flight, between the tap and the reset to
    // Idle.
    if (control.value is Control.Releasing) {
        TextComposables.Hint("Releasing control")
    }
}

@Composable
private fun StartDialog(
    sites: List<BrowserSite>,
    gateway: BrowserGateway,
    onDismiss: () -> Unit,
    onStart: (BrowserJob) -> Unit
) {
    val scope = rememberCoroutineScope()
    // The default site is read once from the sites passed at first composition; if that list was
    // empty, the selection stays blank until a site button is tapped.
    val site = rememberSaveable { mutableStateOf(sites.firstOrNull()?.id ?: "") }
    val task = rememberSaveable { mutableStateOf("") }
    val error = remember { mutableStateOf("") }

    AppComponents.ConfirmDialog(
        title = "Start a browser job",
        onDismiss = onDismiss,
        confirm = "Start",
        onConfirm = {
            if (site.value.isNotBlank() && task.value.isNotBlank()) {
                scope.launch {
                    runCatching { gateway.start(site.value, task.value) }
                        .onSuccess { onStart(it) }
                        .onFailure { error.value = it.friendly() }
                }
            } else {
                error.value = "Pick a site and describe the task"
            }
        }
    ) {
        // Each site is a button labelled with its id, and the selected one is drawn Tonal while
        // the rest are Ghost.
        sites.forEach { s ->
            AppComponents.AppButton(
                s.id,
                onClick = { site.value = s.id },
                style = if (site.value == s.id) ButtonStyle.Tonal else ButtonStyle.Ghost
            )
        }
        OutlinedTextField(
            value = task.value,
            onValueChange = { task.value = it },
            label = { Text("Task") },
            modifier = Modifier.fillMaxWidth()
        )
        if (error.value.isNotEmpty()) {
            TextComposables.Hint(error.value, color = AppTheme.colors().error)
        }
    }
}

/**
 * The annotation only silences the lint warning for enabling JavaScript on the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun TakeoverDialog(url: String, releasing: Boolean, onDone: () -> Unit) {
    // Back and outside taps are ignored; only the button hands control back.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // Without the platform default width the dialog can fill the screen, giving the WebView
        // the full area under the header row.
        Column(Modifier.fillMaxSize()) {
            Row(
                Modifier.fillMaxWidth().padding(Dimens.gap()),
                horizontalArrangement = Arrangement.spacedBy(Dimens.smallGap()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("You have control")
                AppComponents.AppButton(
                    "Give back control",
                    onClick = onDone,
                    style = ButtonStyle.Tonal,
                    loading = releasing
                )
            }
            // The factory runs once when the view is created, so the url is loaded only at that
            // point.
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        webViewClient = WebViewClient()
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * The checks run in order: BrowserUnavailable first, then an ApiException with code 429, then any
 * other error's own message, with a fixed fallback when the message is null.
 */
internal fun Throwable.friendly(): String = when {
    this is BrowserUnavailable -> message ?: "Not available yet on the server"
    (this as? ApiException)?.code == 429 ->
        "Too many failed attempts: the server locked this device out for a while."
    else -> message ?: "Server unreachable"
}

private fun openVault(ctx: Context, origin: String?, onError: (String) -> Unit) {
    // A null origin gives a null uri, which picks the plain launch intent below.
    val uri = origin?.let { Uri.parse(TakeoverGuard.vaultLink(it)) }
    val intent = if (uri != null) {
        Intent(Intent.ACTION_VIEW, uri).setPackage("com.example.keelvault")
    } else {
        ctx.packageManager.getLaunchIntentForPackage("com.example.keelvault")
    }
    if (intent == null) {
        onError("Keel Vault is not installed")
        return
    }
    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity; a thrown
    // error, such as no matching activity for the link intent, becomes the second message.
    runCatching { ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        .onFailure { onError("Could not open Keel Vault") }
}

/**
 * Keeps only scheme and host joined by "://", dropping port, path and query; a bare word such as
 * "shop" has no scheme, so it gives an empty string, as does any parse failure.
 */
private fun originOf(url: String): String =
    runCatching {
        val uri = Uri.parse(url)
        if (uri.scheme == null || uri.host == null) "" else "${uri.scheme}://${uri.host}"
    }.getOrDefault("")

/**
 * Only these five statuses are named; every other status gets the accent color.
 */
internal fun statusColor(s: JobStatus): Color = when (s) {
    JobStatus.DONE -> AppTheme.colors().success
    JobStatus.FAILED -> AppTheme.colors().error
    JobStatus.CANCELLED -> AppTheme.colors().muted
    JobStatus.AWAITING_APPROVAL, JobStatus.NEEDS_HUMAN -> AppTheme.colors().warning
    else -> AppTheme.colors().accent
}

/**
 * For example NEEDS_HUMAN becomes "needs human", while AWAITING_APPROVAL is special-cased to
 * "needs approval".
 */
internal fun statusText(job: BrowserJob): String =
    if (job.status == JobStatus.AWAITING_APPROVAL) "needs approval"
    else job.status.name.lowercase().replace('_', ' ')

/** A job that has ended: nothing more will happen to it. */
private val JobStatus.terminal: Boolean
    get() = this == JobStatus.DONE || this == JobStatus.FAILED || this == JobStatus.CANCELLED

/** Back from Keel Vault: a login added there is retried. */
private fun CredStep.onResume(): CredStep = if (this == CredStep.IN_VAULT) CredStep.RETRYING else this

/** Taking control starts from idle or after a failure. */
private fun Control.begin(): Control = if (this == Control.Idle || this is Control.Failed) Control.Starting else this

/** Handing control back. */
private fun Control.release(): Control = if (this is Control.Active) Control.Releasing else this
