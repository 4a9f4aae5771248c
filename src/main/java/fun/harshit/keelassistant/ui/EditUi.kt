/*
 * Compose screens for two edits sent to the assistant server: turning the auto-reply on until an
 * end time or off again, and changing a reminder's title or ring time. AutoReplyControls turns
 * either a preset hour count or a typed date and time into an end-time string, checks it with
 * AutoReplyRules, holds it as a pending choice, and sends it only after a confirmation dialog.
 * ReminderEditDialog parses the time, builds a request body with ReminderEdit and sends it to
 * AssistantApi. DateTimeFields is the date button and time box that both forms use. In both forms
 * a busy flag blocks a second request until the first has finished.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.LocalSnackbar
import app.ui.Spacing
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.AutoReply
import `fun`.harshit.keelassistant.data.AutoReplyRules
import `fun`.harshit.keelassistant.data.JsonFields
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.Reminder
import `fun`.harshit.keelassistant.data.ReminderEdit
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * The date button label uses this pattern, so a date shows as "Tue 4 Mar"; English is fixed so day
 * and month names do not follow the device language.
 */
private val DAY_FMT = DateTimeFormatter.ofPattern("EEE d MMM", Locale.ENGLISH)
/**
 * Uses a 24-hour clock with two-digit fields, which matches the "09:30" form the error messages
 * ask for.
 */
private val HM_FMT = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)

// Turns the WhatsApp auto-reply on until a chosen time, or off again.
@Composable
fun AutoReplyControls(a: AutoReply, onChanged: () -> Unit, modifier: Modifier = Modifier) {
    // The scope is tied to this composable, so a running request is cancelled if it leaves the
    // screen; that is why the failure handlers below rethrow CancellationException.
    val scope = rememberCoroutineScope()
    // The zone is read once and reused for the preset time, untilIso, the preview and the end
    // line, so all of them work in the same zone.
    val zone = remember { ZoneId.systemDefault() }
    val snack = LocalSnackbar.current

    // Keyed on a, so it is read again when onChanged causes a new AutoReply to be passed in; a
    // missing field becomes an empty string, which the isBlank checks below treat as having no
    // default.
    val defaultTemplate = remember(a) { JsonFields.str(a.raw, "default_template") ?: "" }

    // Two hours is the preset chosen at first; a null hours means the
    // date and time fields are used instead.
    val start = remember { Instant.now().plusSeconds(2 * 3600L).atZone(zone) }
    var date by remember { mutableStateOf(start.toLocalDate()) }
    // Taken once at first composition. At 14:10 it shows "16:10"; at 23:10 it shows "01:10" with the next day's date.
    var timeText by remember { mutableStateOf(HM_FMT.format(start)) }
    var hours by remember { mutableStateOf<Int?>(2) }
    // Any chip, date or time change clears this, so an old message does not stay next to a new
    // choice.
    var pickError by remember { mutableStateOf<String?>(null) }
    // An empty message is allowed; the placeholder and preview then fall back to a default text.
    var template by remember { mutableStateOf("") }
    // A non-null value shows the confirmation dialog; it holds the end time and message that were
    // already checked.
    var confirm by remember { mutableStateOf<Pending?>(null) }
    var confirmOff by remember { mutableStateOf(false) }
    // While true, both buttons are disabled; it is reset after the request succeeds or fails.
    var busy by remember { mutableStateOf(false) }

    val rules = AutoReplyRules
    // Recomputed on every recomposition, so the error shows while typing and the main button stays
    // disabled until it clears.
    val templateError = rules.templateError(template)

    AppComponents.Card(
        title = "Turn it on for a while",
        modifier = modifier,
        body = "Anyone who messages you on WhatsApp in that time gets the reply below.",
    ) {
        // Only an explicit false shows the warning; a null enabled value shows nothing.
        if (a.enabled == false) {
            Note(
                "The auto-reply is switched off on your server, so nothing will be sent, even if you start one here.",
                Modifier.padding(bottom = Spacing.gap),
                AppTheme.current.warning,
            )
        }

        AppComponents.ChipRow {
            // Whole days are shown for 24 hours or more, so 48 gives "2 d" and 6 gives "6 h"; a
            // chip is selected when hours equals its value.
            AutoReplyRules.QUICK_HOURS.forEach { h ->
                AppComponents.Chip(
                    label = if (h >= 24) "${h / 24} d" else "$h h",
                    selected = hours == h,
                    onClick = {
                        hours = h
                        pickError = null
                    },
                )
            }

            AppComponents.Chip(
                label = "Pick time",
                selected = hours == null,
                onClick = {
                    hours = null
                    pickError = null
                },
            )
        }

        // The typed date and time are kept while a preset is selected, so switching back to "Pick
        // time" shows them again.
        if (hours == null) {
            DateTimeFields(
                date = date,
                onDate = { date = it; pickError = null },
                time = timeText,
                onTime = {
                    timeText = it
                    pickError = null
                },
                modifier = Modifier.padding(top = Spacing.gap),
            )
            Note("At most 72 hours from now.", Modifier.padding(top = Spacing.hint))
        }

        AppComponents.TextField(
            value = template,
            onValueChange = { template = it },
            modifier = Modifier.fillMaxWidth().padding(top = Spacing.gap),
            label = "Message (optional)",
            placeholder = if (defaultTemplate.isBlank()) "Leave empty for the standard message" else defaultTemplate,
            minLines = 2,
            maxLines = 4,
            isError = templateError != null,
            supportingText = templateError ?: "Leave empty for the standard message. <time> becomes the end time. No digits, @ or links.",
        )

        pickError?.let { Note(it, Modifier.padding(top = Spacing.hint), AppTheme.current.error) }

        AppComponents.Button(
            label = "Review and turn on",
            onClick = {
                val until: String? = if (hours != null) {
                    // hours is a delegated property and cannot be smart-cast, so the elvis is
                    // needed even though the branch has already checked it for null.
                    rules.hoursText(hours ?: 0)
                } else {
                    // A time that does not parse stops here with a message, so untilIso is never
                    // called with a missing time.
                    val t = ReminderEdit.parseTime(timeText)
                    if (t == null) {
                        pickError = "Type the time like 09:30."
                        null
                    } else {
                        // The result carries either an ISO string or an error; assigning its error
                        // also clears an earlier message when the time is valid.
                        val iso = rules.untilIso(date, t, Instant.now(), zone)
                        pickError = iso.error
                        iso.iso
                    }
                }
                if (until != null && templateError == null) {
                    val err = rules.untilError(until)
                    if (err != null) {
                        pickError = err
                    } else {
                        // The message is trimmed here, so a message of only spaces is sent as
                        // empty and the standard message is used.
                        confirm = Pending(
                            until = until,
                            template = template.trim(),
                            end = rules.endInstant(until),
                        )
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().padding(top = Spacing.gap),
            enabled = !busy && templateError == null,
        )

        // Only shown when the server reports the auto-reply as active; null hides it.
        if (a.active == true) {
            AppComponents.Button(
                label = "Turn off the current auto-reply",
                onClick = { confirmOff = true },
                modifier = Modifier.fillMaxWidth().padding(top = Spacing.gap),
                style = ButtonStyle.Danger,
                enabled = !busy,
            )
        }
    }

    // The preview uses the server default template when it is non-blank, otherwise a.template, to
    // fill in an empty message.
    confirm?.let { p ->
        val text = rules.previewText(
            p.template,
            if (defaultTemplate.isBlank()) a.template else defaultTemplate,
            p.end,
            zone,
        )
        // confirm is cleared before the request starts, so the dialog closes at once and busy
        // blocks a repeat.
        AppComponents.Dialog(
            title = "Send this to people who message you?",
            onDismiss = { confirm = null },
            confirmLabel = "Turn on",
            onConfirm = {
                confirm = null
                busy = true
                scope.launch {
                    // runCatching also catches cancellation, so onFailure rethrows it to let the
                    // coroutine end instead of showing a snackbar.
                    runCatching { AssistantApi.setAutoReplyTrigger(rules.body(p.until, p.template)) }
                        .onSuccess {
                            snack.show("Auto-reply is on")
                            // The caller is told to reload, so the new state comes back through a.
                            onChanged()
                        }
                        .onFailure { e ->
                            if (e is CancellationException) throw e
                            snack.show(Net.friendly(e, "the auto-reply"))
                        }
                    // This runs after success or a handled failure; after cancellation it is
                    // skipped, which only matters if the composable has already left the screen.
                    busy = false
                }
            },
            scrollable = true,
        ) {
            Text("They will receive", color = AppTheme.current.muted, style = AppTheme.current.type.label)
            AppComponents.Panel(modifier = Modifier.fillMaxWidth()) {
                Text(
                    if (text.isBlank()) "(The server's standard message)" else text,
                    style = AppTheme.current.type.body,
                )
            }
            Text("Until", color = AppTheme.current.muted, style = AppTheme.current.type.label)
            Text(rules.endLine(p.end, zone), style = AppTheme.current.type.body)
            // Checked in order: a server-side switch-off comes before test mode, and the real-send
            // warning shows only when neither applies.
            if (a.enabled == false) {
                Note(
                    "Warning: the auto-reply is switched off on your server, so nothing will be sent.",
                    color = AppTheme.current.warning,
                )
            } else if (a.dryRun) {
                Note(
                    "Test mode is on: replies are worked out but nothing is sent.",
                    color = AppTheme.current.warning,
                )
            } else {
                Note(
                    "This sends real WhatsApp replies to real people until then. The wording on their phone may differ slightly in how the time is written.",
                    color = AppTheme.current.warning,
                )
            }
        }
    }

    // The dialog is composed only while confirmOff is true.
    confirmOff.takeIf { it }?.let {
        AppComponents.Dialog(
            title = "Turn off the auto-reply?",
            text = "People who message you will stop getting the \"not available\" reply.",
            confirmLabel = "Turn off",
            onConfirm = {
                confirmOff = false
                busy = true
                scope.launch {
                    // Same flow as turning the auto-reply on: close the dialog, block buttons,
                    // report the result, then ask the caller to reload.
                    runCatching { AssistantApi.clearAutoReplyTrigger() }
                        .onSuccess {
                            snack.show("Auto-reply is off")
                            onChanged()
                        }
                        .onFailure { e ->
                            if (e is CancellationException) throw e
                            snack.show(Net.friendly(e, "the auto-reply"))
                        }
                    busy = false
                }
            },
            onDismiss = { confirmOff = false },
        )
    }
}

/**
 * Shows a date button that opens a picker, next to a free-text 24-hour time box; the caller owns
 * both values and parses the time again when it saves.
 */
@Composable
fun DateTimeFields(
    date: LocalDate,
    onDate: (LocalDate) -> Unit,
    time: String,
    onTime: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Picker visibility is local, so each use of these fields has its own picker.
    var showPicker by remember { mutableStateOf(false) }

    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.gap),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppComponents.Button(
            label = DAY_FMT.format(date),
            onClick = { showPicker = true },
            modifier = Modifier.weight(1f),
            style = ButtonStyle.Tonal,
        )
        AppComponents.TextField(
            value = time,
            onValueChange = onTime,
            modifier = Modifier.weight(1f),
            label = "Time (24 h)",
            singleLine = true,
            isError = ReminderEdit.parseTime(time) == null,
            autoCorrect = false,
        )
    }

    if (showPicker) {
        // The picker is hidden only through onDismiss; each chosen date goes straight to the
        // caller.
        AppComponents.DatePicker(onDismiss = { showPicker = false }, onDate = onDate, date = date, null)
    }
}

/**
 * Edits a reminder's title, date and time, and sends only what ReminderEdit says has changed.
 */
@Composable
fun ReminderEditDialog(r: Reminder, onDismiss: () -> Unit, onSaved: () -> Unit) {
    val zone = remember { ZoneId.systemDefault() }
    val snack = LocalSnackbar.current
    val scope = rememberCoroutineScope()

    // Without a fire time, start from an hour from now.
    val time: ZonedDateTime = remember {
        // fireAtMs is epoch milliseconds; the converted time supplies both the starting date and
        // the "HH:mm" text.
        r.fireAtMs?.let { Instant.ofEpochMilli(it).atZone(zone) }
            ?: Instant.now().plusSeconds(3600).atZone(zone)
    }

    var title by remember { mutableStateOf(r.title) }
    var date by remember { mutableStateOf(time.toLocalDate()) }
    var timeText by remember { mutableStateOf(HM_FMT.format(time)) }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    fun save() {
        // The Save button is not disabled, so this guard stops a second tap from sending a second
        // request.
        if (busy) return
        val parsed = ReminderEdit.parseTime(timeText)
        if (parsed == null) {
            error = "Type the time like 09:30."
            return
        }
        // Both the original title and fire time and the new values are passed, so the builder can
        // compare them; it returns an error, a body, or neither.
        val built = ReminderEdit.body(
            r.title,
            title,
            r.fireAtMs,
            date,
            parsed,
            Instant.now(),
            zone,
        )
        if (built.error != null) {
            error = built.error
            return
        }
        val body = built.body ?: run {
            // Nothing to send.
            onDismiss()
            return
        }
        // busy is set before launching, so a tap during the request returns at the top of save().
        busy = true
        error = null
        scope.launch {
            runCatching { AssistantApi.editReminder(r.id, body) }
                .onSuccess {
                    snack.show("Reminder updated")
                    onSaved()
                    onDismiss()
                }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    // When the server reports the reminder missing, the dialog stays open with an
                    // explanation and onSaved lets the list refresh.
                    error = if (Net.isMissing(e)) {
                        "That reminder is no longer pending, so it cannot be changed. It may have already rung or been marked done."
                    } else {
                        Net.friendly(e, "reminder changes")
                    }
                    // It is gone; let the caller refresh.
                    if (Net.isMissing(e)) onSaved()
                }
            busy = false
        }
    }

    // Dismissal is ignored while saving, so the dialog cannot close in the middle of a request.
    AppComponents.Dialog(
        title = "Edit reminder",
        onDismiss = { if (!busy) onDismiss() },
        onConfirm = { save() },
        confirmLabel = if (busy) "Saving..." else "Save",
    ) {
        // Editing any field clears the last error, so an old message does not stay after a change.
        AppComponents.TextField(
            value = title,
            onValueChange = {
                title = it
                error = null
            },
            label = "Title",
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
        )
        DateTimeFields(
            date = date,
            onDate = {
                date = it
                error = null
            },
            time = timeText,
            onTime = {
                timeText = it
                error = null
            },
        )
        error?.let { Note(it, color = AppTheme.current.error) }
    }
}
