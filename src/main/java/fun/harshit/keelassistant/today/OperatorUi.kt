/*
 * Renders the operator's Compose screens from state passed in, and reports what the user does only
 * through callbacks and action holders (CommandActions, PolicyActions, onUndo and the check-in
 * lambdas), so nothing here changes state itself. AuditList and LedgerList draw commands and
 * ledger entries in the order given and build each entry's caption the same way, from kindLabel,
 * the undone flag and DueText.doneStamp. CommandBar shows JobCard above its text field whenever
 * the command phase is not IDLE. JobCard picks its icon, narration and extra blocks from that
 * phase and from the job's steps, needs, citations and draft. CheckinSettings moves times through
 * Stepper, and the policy cards get each kind's allowed and selected mode from PolicyRules.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextOverflow
import app.ui.ActionRow
import app.ui.AppIcons
import app.ui.AppTheme
import app.ui.Chip
import app.ui.Expandable
import app.ui.Icon
import app.ui.IconButton
import app.ui.IconSize
import app.ui.InfoRow
import app.ui.MonochromeTypography
import app.ui.Notice
import app.ui.NoticeKind
import app.ui.Progress
import app.ui.Section
import app.ui.SectionCard
import app.ui.Spacing
import app.ui.StepRow
import app.ui.TextButton
import app.ui.TextInput
import app.ui.Toggle
import app.ui.closeIcon
import app.ui.fillRow
import app.ui.micIcon
import app.ui.namedIcon
import app.ui.screenPadding
import app.ui.surfaceColor
import java.time.ZoneId

// The operator's screens: the command bar on Today, the audit and done-for-you lists, the
// check-in schedule, and the Policy page.

// --- audit -----------------------------------------------------------------------------------------

/** Everything you asked the assistant and everything it recorded, newest first. */
@Composable
fun AuditList(
    audit: Audit,
    now: Long,
    zone: ZoneId,
    modifier: Modifier = Modifier,
) {
    // When both lists are empty, a single empty-state message is shown and the function returns
    // early, so no Column or sections are composed. When only one list is empty, just that section
    // is skipped below.
    if (audit.commands.isEmpty() && audit.entries.isEmpty()) {
        CalmEmpty(
            headline = "No operator activity yet",
            body = "Every question you ask and every draft it saves is recorded here.",
            icon = AppIcons.history.outlined,
            modifier = modifier,
        )
        return
    }
    // Commands and entries appear in the order the Audit holds them. Nothing here sorts them, so
    // the newest-first order depends on the caller.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Spacing.l)) {
        if (audit.commands.isNotEmpty()) {
            Section(title = "Asked", subtitle = "What you asked the assistant, newest first.") {
                // Each row is keyed by the command's id joined with its text. Compose then keeps a
                // row's state with that command rather than with its position when the list
                // changes.
                audit.commands.forEach { command ->
                    key("${command.id}${command.text}") {
                        Column(
                            Modifier.fillMaxWidth().fillRow().padding(horizontal = Spacing.m, vertical = Spacing.s),
                            verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                        ) {
                            // Long questions are cut to three lines and end in an ellipsis.
                            Text(
                                command.text,
                                color = AppTheme.colors.text,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                style = MonochromeTypography.bodyEmphasis,
                            )
                            // The caption joins only the parts that are present, separated by " ·
                            // ". A blank status or a blank stamp is dropped, and the draft note
                            // appears only when draftCreated is set. For example, status "done"
                            // with a draft and a blank stamp reads "Done · Draft saved (not
                            // sent)".
                            Text(
                                listOfNotNull(
                                    command.status.takeIf { it.isNotBlank() }?.replaceFirstChar { it.uppercase() },
                                    if (command.draftCreated != null) "Draft saved (not sent)" else null,
                                    DueText.doneStamp(command.atMs, now, zone).takeIf { it.isNotBlank() }
                                        ?.replaceFirstChar { it.uppercase() },
                                ).joinToString(" · "),
                                color = AppTheme.colors.textSecondary,
                                style = MonochromeTypography.caption,
                            )
                        }
                    }
                }
            }
        }
        if (audit.entries.isNotEmpty()) {
            Section(
                title = "Ledger entries",
                subtitle = "What the operator recorded: drafts and anything done for you.",
            ) {
                // Entry rows are keyed by the entry id with an "e" prefix, so each row's state
                // follows its entry.
                audit.entries.forEach { entry ->
                    key("e${entry.id}") {
                        Column(
                            Modifier.fillMaxWidth().fillRow().padding(horizontal = Spacing.m, vertical = Spacing.s),
                            verticalArrangement = Arrangement.spacedBy(Spacing.xxs),
                        ) {
                            Text(
                                entry.summary,
                                color = AppTheme.colors.text,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 3,
                                style = MonochromeTypography.bodyEmphasis,
                            )
                            // The evidence line is left out when blank, so an entry without proof
                            // takes only two lines.
                            if (entry.evidence.isNotBlank()) {
                                Text(
                                    entry.evidence,
                                    color = AppTheme.colors.textSecondary,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 3,
                                    style = MonochromeTypography.bodySmall,
                                )
                            }
                            // The caption is built the same way as in LedgerList: the kind label,
                            // then "Undone" only if the entry was undone, then the stamp. For
                            // example, kind "draft", undone, with a blank stamp gives "Draft only
                            // · Undone", and kind "send_email" gives "Send email".
                            Text(
                                listOfNotNull(
                                    kindLabel(entry.kind),
                                    "Undone".takeIf { entry.undone },
                                    DueText.doneStamp(entry.atMs, now, zone).takeIf { it.isNotBlank() }
                                        ?.replaceFirstChar { it.uppercase() },
                                ).joinToString(" · "),
                                color = AppTheme.colors.textSecondary,
                                style = MonochromeTypography.caption,
                            )
                        }
                    }
                }
            }
        }
    }
}

// --- the command bar -------------------------------------------------------------------------------

/**
 * The operator's command bar, docked at the bottom of Today. You type what you want; while a job
 * runs, the card above the field shows what the operator is doing and asks you to pick when it
 * needs an answer.
 */
@Composable
fun CommandBar(
    ui: CommandUi,
    ledger: List<LedgerEntry>,
    a: CommandActions,
    modifier: Modifier = Modifier,
) {
    // The column stacks JobCard above the input on the bar's surface background, so the last
    // result stays in view until the phase returns to IDLE.
    Column(
        modifier = modifier.fillMaxWidth()
            .background(surfaceColor(1))
            .padding(horizontal = Spacing.l, vertical = Spacing.s),
        verticalArrangement = Arrangement.spacedBy(Spacing.s),
    ) {
        // The result sits above the bar so your answer stays visible while you type the next one.
        if (ui.phase != CmdPhase.IDLE) {
            JobCard(ui, ledger, a)
        }
        // The field shows ui.text and reports every edit through a.onText. It holds no text of its
        // own, so whatever ui.text becomes after a send is what it displays.
        TextInput(
            value = ui.text,
            onValueChange = a.onText,
            modifier = Modifier.fillMaxWidth(),
            placeholder = "Ask a question",
            leading = {
                Icon(
                    AppIcons.question.outlined,
                    null,
                    tint = AppTheme.colors.textSecondary,
                    size = IconSize.small,
                )
            },
            trailing = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Both buttons try namedIcon first and fall back to a built-in vector when it
                    // returns null.
                    IconButton(onClick = a.mic, label = "Speak", icon = namedIcon("Mic") ?: micIcon)
                    // Send stays disabled while the field is empty or only whitespace.
                    IconButton(
                        onClick = a.send,
                        label = "Send",
                        enabled = ui.text.isNotBlank(),
                        tint = AppTheme.colors.accent,
                        icon = namedIcon("Send") ?: Icons.AutoMirrored.Rounded.Send,
                    )
                }
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Send,
            ),
            keyboardActions = KeyboardActions(onSend = { a.send() }),
            autoFocus = false,
        )
    }
}

/**
 * What the operator is doing with the question. Done shows the answer and any draft it saved;
 * needs-choice asks the question and lets you pick; failed says plainly what broke.
 */
@Composable
private fun JobCard(
    ui: CommandUi,
    ledger: List<LedgerEntry>,
    a: CommandActions,
) {
    // job can be null, so every block below that reads it checks for null first.
    val job = ui.job
    SectionCard(Modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.s)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                // The quoted line shows ui.sent, the question as it was submitted, rather than the
                // live field text. It therefore stays fixed while the next question is typed.
                Text(
                    "“${ui.sent}”",
                    color = AppTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MonochromeTypography.bodySmall,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Spacing.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon follows the phase. WAITING_OFFLINE and IDLE both fall to the else
                    // branch and show the waiting icon.
                    when (ui.phase) {
                        CmdPhase.RUNNING -> Progress(AppTheme.colors.accent, true)
                        CmdPhase.DONE -> Icon(
                            AppIcons.check.filled,
                            null,
                            tint = AppTheme.colors.success,
                            size = IconSize.small,
                        )
                        CmdPhase.FAILED -> Icon(
                            AppIcons.error.filled,
                            null,
                            tint = AppTheme.colors.danger,
                            size = IconSize.small,
                        )
                        CmdPhase.NEEDS_CHOICE -> Icon(
                            AppIcons.question.filled,
                            null,
                            tint = AppTheme.colors.attention,
                            size = IconSize.small,
                        )
                        else -> Icon(
                            AppIcons.waiting.outlined,
                            null,
                            tint = AppTheme.colors.textSecondary,
                            size = IconSize.small,
                        )
                    }

                    // The live narration: what the operator did and will do, in the words it used.
                    val status = when (ui.phase) {
                        // While running, the narration names the newest step. For example, steps
                        // ending in "Searching mail" give "Working: Searching mail". With no steps
                        // yet, or a null job, it reads "Working on it".
                        CmdPhase.RUNNING -> if (!job?.steps.isNullOrEmpty()) {
                            "Working: " + (job?.steps?.lastOrNull()?.summary ?: "")
                        } else {
                            "Working on it"
                        }
                        CmdPhase.DONE -> "Done"
                        CmdPhase.FAILED -> "That did not work"
                        CmdPhase.NEEDS_CHOICE -> "I need one answer from you"
                        CmdPhase.WAITING_OFFLINE -> "Saved. It will run when you are back online."
                        // CommandBar composes JobCard only outside IDLE, so this empty status is
                        // never shown from there.
                        CmdPhase.IDLE -> ""
                    }
                    Text(
                        status,
                        color = AppTheme.colors.text,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MonochromeTypography.body,
                    )
                }
            }
            // Close calls a.dismiss in every phase, including while the job is still running.
            IconButton(onClick = a.dismiss, label = "Close", icon = closeIcon)
        }

        // The steps it took, open while it is still running.
        if (job != null && job.steps.isNotEmpty()) {
            Expandable(
                title = "What I did (${job.steps.size} step${if (job.steps.size != 1) "s" else ""})",
                compact = true,
                expanded = ui.phase == CmdPhase.RUNNING,
            ) {
                job.steps.forEach { step ->
                    Text("· ${step.summary}", style = MonochromeTypography.caption, color = AppTheme.colors.textSecondary)
                }
            }
        }

        // When it failed, say why in the same words the server used.
        if (ui.phase == CmdPhase.FAILED && !ui.error.isNullOrBlank()) {
            // The error text is shown only in FAILED and only when it is non-blank. In any other
            // phase, ui.error is ignored here.
            Text(
                ui.error,
                Modifier.padding(top = Spacing.s),
                AppTheme.colors.text,
                style = AppTheme.colors.reading.body,
            )
        }

        // The answer itself.
        if (job != null && job.answer.isNotBlank()) {
            // The answer is shown whenever it is non-blank, in any phase, not only in DONE.
            Text(
                job.answer,
                Modifier.padding(top = Spacing.s),
                AppTheme.colors.text,
                style = AppTheme.colors.reading.body,
            )
        }

        // The operator asks its question and lets you answer with the options it suggested.
        if (job != null && ui.phase == CmdPhase.NEEDS_CHOICE) {
            // Each need gets its own block with its question and one button per suggested option.
            // A click passes that option's text to a.choose. A need with no options shows only its
            // question.
            job.needs.forEach { need ->
                Column(Modifier.padding(top = Spacing.s), verticalArrangement = Arrangement.spacedBy(Spacing.s)) {
                    Text(need.question, style = MonochromeTypography.body)
                    if (need.options.isNotEmpty()) {
                        ActionRow {
                            need.options.forEach { option ->
                                TextButton(option, { a.choose(option) })
                            }
                        }
                    }
                }
            }
        }

        if (job != null && job.citations.isNotEmpty()) {
            Column(Modifier.padding(top = Spacing.s), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                Text("Sources", color = AppTheme.colors.textSecondary, style = MonochromeTypography.label)
                // At most the first five citations are listed; any beyond that are not shown.
                job.citations.take(5).forEach { c ->
                    Text(
                        c,
                        color = AppTheme.colors.textSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MonochromeTypography.caption,
                    )
                }
            }
        }

        // A draft it wrote is only saved; nothing was sent.
        if (job?.draftCreated != null) {
            // The button appears whenever the job names a draft, whatever the phase. The id is
            // looked up in the ledger passed to CommandBar.
            ActionRow(Modifier.padding(top = Spacing.s)) {
                // The draft is the ledger entry the job names (known by its id alone until the ledger
                // is loaded again); it opens in the Autopilot log.
                TextButton("Open draft", { a.openDraft(ledger.firstOrNull { it.id == job.draftCreated }
                    ?: LedgerEntry(job.draftCreated, null, "draft", "", "", false, null)) })
            }
        }
    }
}

// --- completed for you -----------------------------------------------------------------------------

/** The operator's completed work, with Undo where it can still be undone. */
@Composable
fun LedgerList(
    entries: List<LedgerEntry>,
    now: Long,
    zone: ZoneId,
    onUndo: (LedgerEntry) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no entries, the empty-state message replaces the section, and the function returns
    // before Section is composed.
    if (entries.isEmpty()) {
        CalmEmpty(
            headline = "Nothing done for you yet",
            body = "When the assistant handles something quietly, it is listed here with the proof and an Undo.",
            icon = AppIcons.done.outlined,
            modifier = modifier,
        )
        return
    }
    Section(
        title = "Done for you",
        subtitle = "Everything the assistant did on its own. Undo is offered while it can still be undone.",
        modifier = modifier,
    ) {
        // These rows are not wrapped in key, so Compose tracks them by their position in the list.
        entries.forEach { e ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(e.summary, style = MonochromeTypography.bodyEmphasis, color = AppTheme.colors.text)
                    // The caption is built as in AuditList, but in the tertiary text colour. Parts
                    // that are absent or blank are left out of the " · " join.
                    Text(
                        listOfNotNull(
                            kindLabel(e.kind),
                            "Undone".takeIf { e.undone },
                            DueText.doneStamp(e.atMs, now, zone).takeIf { it.isNotBlank() }
                                ?.replaceFirstChar { it.uppercase() },
                        ).joinToString(" · "),
                        style = MonochromeTypography.caption,
                        color = AppTheme.colors.textTertiary,
                    )
                    // The evidence is shown in full, with no line limit, and only when non-blank.
                    if (e.evidence.isNotBlank()) {
                        Text(e.evidence, style = MonochromeTypography.caption, color = AppTheme.colors.textSecondary)
                    }
                    // Undo is offered only for entries marked undoable and not yet undone, and it
                    // passes the entry back to the caller.
                    if (e.undoAvailable && !e.undone) {
                        TextButton("Undo", { onUndo(e) })
                    }
                }
            }
        }
    }
}

// --- check-ins -------------------------------------------------------------------------------------

/** When the morning check-in and the evening wrap-up are posted. */
@Composable
fun CheckinSettings(
    ui: CheckinUi,
    onMorningOn: (Boolean) -> Unit,
    onMorningMin: (Int) -> Unit,
    onWrapOn: (Boolean) -> Unit,
    onWrapMin: (Int) -> Unit,
    onAllow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.l)) {
        // The warning and its Allow action, which calls onAllow, appear only when canPost is
        // false. The toggles below are shown and usable either way.
        if (!ui.canPost) {
            Notice(
                "Notifications are off for this app, so the check-ins cannot appear.",
                Modifier.padding(horizontal = screenPadding()),
                NoticeKind.Warning,
                "Allow",
                onAllow,
            )
        }

        Section(
            title = "Morning check-in",
            subtitle = "The real count and your top three. Never sent when nothing is open.",
        ) {
            // The toggle reports the new value through onMorningOn. The time stepper below is
            // composed only while the check-in is on.
            Toggle("Morning check-in", ui.morningOn, onMorningOn, modifier = Modifier.fillRow())
            if (ui.morningOn) {
                Stepper("Time", ui.morningMin, onMorningMin)
            }
        }
        Section(
            title = "Evening wrap-up",
            subtitle = "Only if something is still open. Done and Snooze work from the notification.",
        ) {
            // This section works like the morning one: the wrap-up time stepper appears only while
            // wrapOn is true.
            Toggle("Evening wrap-up", ui.wrapOn, onWrapOn, modifier = Modifier.fillRow())
            if (ui.wrapOn) {
                Stepper("Time", ui.wrapMin, onWrapMin)
            }
        }
    }
}

// --- policy page -----------------------------------------------------------------------------------

/** The operator's guardrails: the kill switch, whether sending is on, and one card per kind of action. */
@Composable
fun PolicyPage(
    policy: Policy,
    pendingDisabled: Boolean?,
    actions: PolicyActions,
    modifier: Modifier = Modifier,
    sendingEnabled: Boolean = false,
    sendText: String = "",
) {
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Spacing.l)) {
        // This notice is always shown, whatever the policy state, and it has no action.
        Notice(
            "Anything sent to another person from a message you did not start is a draft by " +
                "default. Spending and deleting always ask you.",
            Modifier.padding(horizontal = screenPadding()),
            NoticeKind.Info,
        )

        // The subtitle follows the server's policy.disabled, not the pending choice, so it can lag
        // behind the toggle until the policy is reloaded.
        Section(
            title = "Operator",
            subtitle = if (policy.disabled) {
                "The operator is off. Nothing runs on its own and commands wait."
            } else {
                "Switch off to stop every automatic action at once."
            },
        ) {
            // The switch shows the operator as on when not disabled, and a pending choice wins
            // over the server value. For example, with pendingDisabled true the switch shows off.
            // Switching off gives it = false, so kill(true) is called.
            Toggle(
                "Operator",
                !(pendingDisabled ?: policy.disabled),
                { actions.kill(!it) },
                modifier = Modifier.fillRow(),
            )
        }

        // The label uses sendText with its first letter lowercased, then strips a leading
        // "sending: ". For example, "Sending: on for email" becomes "Sending: on for email" again,
        // not "Sending: Sending: …". A blank sendText with sending on gives "Sending: enabled".
        Section(title = "Sending") {
            // The server's own wording when it gave one, else a plain on/off.
            val state = sendText
                .ifBlank { if (sendingEnabled) "enabled" else "not enabled" }
                .replaceFirstChar { it.lowercase() }
            InfoRow(
                "Sending: " + state.removePrefix("sending: "),
                Modifier.fillRow(),
                trailing = {
                    Text(
                        if (sendingEnabled) "On" else "Off",
                        color = AppTheme.colors.textSecondary,
                        style = MonochromeTypography.caption,
                    )
                },
            )
        }

        // With no classes, the empty message is shown here and the loop below draws nothing.
        if (policy.classes.isEmpty()) {
            CalmEmpty(
                headline = "No permissions listed",
                body = "The server did not list any kinds of action yet.",
                icon = AppIcons.done.outlined,
            )
        }
        // Each class is keyed by its id, so its card keeps its own state when classes are added,
        // removed or reordered.
        policy.classes.forEach { pc ->
            key(pc.id) {
                SectionCard(Modifier.fillMaxWidth().padding(horizontal = screenPadding())) {
                    PolicyClassCard(pc, sendingEnabled, PolicyRules.allowed(pc.id), PolicyRules.safe(pc.id, pc.mode), actions)
                }
            }
        }
    }
}

/** One kind of action and the modes it may run in. */
@Composable
private fun PolicyClassCard(
    pc: PolicyClass,
    disabled: Boolean,
    actions: PolicyActions,
    sendingEnabled: Boolean,
) {
    // The selected chip is judged against PolicyRules.safe(pc.id, pc.mode) rather than the raw
    // pc.mode. Only the modes PolicyRules.allowed gives for this id get a chip.
    val allowed = PolicyRules.allowed(pc.id)
    val mode = PolicyRules.safe(pc.id, pc.mode)
    SectionCard(Modifier.fillMaxWidth().padding(horizontal = screenPadding())) {
        Text(kindLabel(pc.id), style = MonochromeTypography.bodyEmphasis, color = AppTheme.colors.text)
        // There is one chip per allowed mode. Each label is the option's toString lowercased and
        // passed through kindLabel, so an option printing as "DRAFT_ONLY" reads "Draft only". A
        // click reports the class and the chosen option to actions.mode.
        ActionRow {
            allowed.forEach { option ->
                Chip(
                    label = kindLabel(option.toString().lowercase()),
                    selected = mode == option,
                    onClick = { actions.mode(pc, option) },
                )
            }
        }
        // This note is repeated under every class card whenever sending is off.
        if (!sendingEnabled) {
            Text(
                "Sending is off, so anything that would reach another person stays a draft.",
                style = MonochromeTypography.caption,
                color = AppTheme.colors.textSecondary,
            )
        }
    }
}

/** A time of day, stepped by a quarter hour and wrapping round midnight (1440 minutes). */
@Composable
private fun Stepper(
    label: String,
    minutes: Int,
    onChange: (Int) -> Unit,
) {
    // Minus adds 1425 (one day less 15 minutes) and plus adds 15, each modulo 1440, so the value
    // wraps around midnight. For example, 0 minus gives 1425 (23:45), and 1430 plus gives 1445 %
    // 1440 = 5 (00:05).
    StepRow(
        label,
        CheckinRules.clock(minutes),
        { onChange((minutes + 1425) % 1440) },
        { onChange((minutes + 15) % 1440) },
        Modifier.fillRow().padding(horizontal = Spacing.m),
    )
}

/** The ledger entry kinds are machine words; say them properly. */
private fun kindLabel(kind: String): String = when (kind) {
    "draft_only", "draft" -> "Draft only"
    "" -> "Entry"
    else -> kind.replace('_', ' ').replaceFirstChar { it.uppercase() }
}
