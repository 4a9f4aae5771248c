/*
 * Builds the body of the schedule dialog. A kind picker in the section header writes kindState,
 * and that value decides which text input is drawn. Each input is tied to its own MutableState
 * through the companion setters. Weekly and monthly kinds add a second input for weekdays or the
 * day of the month. Under the inputs, a label shows err when it is set and otherwise the next run
 * time computed from sched. Because sched arrives already built, the preview follows sched rather
 * than the raw text in the states.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.engine.Schedules
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.flow.runtime.Scheduler
import java.time.Instant
import java.time.ZoneId

internal class ScheduleDialogContent(
    private val inMinState: MutableState<String>,
    private val everyState: MutableState<String>,
    private val cronState: MutableState<String>,
    private val timeState: MutableState<String>,
    private val daysState: MutableState<String>,
    private val dayState: MutableState<String>,
    private val sched: Schedule,
    private val err: String?,
    private val kindState: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        AppComponents.Section(
            trailing = {
                ScheduleKindPicker(kindState = kindState)()
            }
        )
        // Any kind other than cron, every or once falls through to the time input, so weekly and
        // monthly both show a time field here and their extra field below it.
        when (kindState.value) {
            "cron" -> AppComponents.TextInput(
                value = cronState.value, onValue = { value -> setCron(cronState, value) },
                placeholder = "minute hour day month weekday",
                singleLine = true
            )
            "every" -> AppComponents.TextInput(
                value = everyState.value, onValue = { value -> setEvery(everyState, value) },
                placeholder = "Every how many minutes (min 1)", numeric = true, singleLine = true
            )
            "once" -> AppComponents.TextInput(
                value = inMinState.value, onValue = { value -> setInMin(inMinState, value) },
                placeholder = "Minutes from saving", numeric = true, singleLine = true
            )
            else -> AppComponents.TextInput(
                value = timeState.value, onValue = { value -> setTime(timeState, value) },
                placeholder = "Time (HH:mm)", singleLine = true
            )
        }
        if (kindState.value == "weekly") {
            AppComponents.TextInput(
                value = daysState.value, onValue = { value -> setDays(daysState, value) },
                placeholder = "Weekdays 1=Mon .. 7=Sun, comma separated", singleLine = true
            )
        }
        if (kindState.value == "monthly") {
            AppComponents.TextInput(
                value = dayState.value, onValue = { value -> setDay(dayState, value) },
                placeholder = "Day of month 1-31 or last", singleLine = true
            )
        }
        // Schedules.next takes the current epoch milliseconds and the device zone and yields epoch
        // milliseconds, or null when there is no further run.
        val next = Schedules.next(sched, System.currentTimeMillis(), ZoneId.systemDefault())
        // err takes priority over the preview; otherwise the ISO local date-time text has its T
        // replaced by a space and is cut to 16 characters, which keeps the date, hours and minutes
        // and drops the seconds, and a null next prints never.
        TextComposables.LabelText(err ?: "Next: ${next?.let {
            Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault())
                .toLocalDateTime().toString().replace('T', ' ').take(16)
        } ?: "never"}")
        // Shown as a warning whenever Scheduler.exactOk reports false for Rt.app.
        if (!Scheduler.exactOk(Rt.app)) TextComposables.LabelText(
            "Exact alarms are not allowed: runs may be delayed by Android. " +
                "Allow \"Alarms & reminders\" in Providers.", color = AppTheme.colors().warning
        )
    }

    internal companion object {
        internal fun setTime(state: MutableState<String>, value: String) { state.value = value }
        internal fun setCron(state: MutableState<String>, value: String) { state.value = value }
        internal fun setEvery(state: MutableState<String>, value: String) { state.value = value }
        internal fun setDays(state: MutableState<String>, value: String) { state.value = value }
        internal fun setDay(state: MutableState<String>, value: String) { state.value = value }
        internal fun setInMin(state: MutableState<String>, value: String) { state.value = value }
    }
}
