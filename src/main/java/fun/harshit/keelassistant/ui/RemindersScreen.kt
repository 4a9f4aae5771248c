/*
 * Shows the reminders screen. It loads the schedule through rememberLoad and, once LoadGate holds
 * a Schedule, lists upcoming reminders as tappable cards and then the open spoken items as plain
 * cards. A tap stores the reminder in editing, which makes ReminderEditDialog appear below the
 * list. Dismissing the dialog clears editing, and saving calls reload on the same load state.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.Dimens
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Reminder
import `fun`.harshit.keelassistant.data.Schedule
import `fun`.harshit.keelassistant.data.ScheduleJson
import `fun`.harshit.keelassistant.data.SpeakItem
import `fun`.harshit.keelassistant.data.TimeFmt

/**
 * Upcoming reminders, soonest first, then the queued spoken briefings. Tapping a reminder opens
 * [ReminderEditDialog]; a save reloads the list.
 */
@Composable
fun RemindersScreen(refresh: Int) {
    val state = rememberLoad("reminders", true, refresh) { AssistantApi.reminders() }
    // Holds the reminder whose dialog is open; null means no dialog, as the let at the end of this
    // function checks.
    val editing = remember { mutableStateOf<Reminder?>(null) }
    LoadGate(state, "reminders") { sched: Schedule ->
        val reminders = ScheduleJson.upcoming(sched.reminders)
        val speak = sched.speak.filter { it.open }
        // Taken once per composition, so every card's clock text and overdue colour are judged
        // against the same instant.
        val now = System.currentTimeMillis()
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = Dimens.spacingLg, vertical = Dimens.spacingMd),
            verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
        ) {
            // The empty-state item appears only when both lists are empty; if either list has
            // rows, the placeholder is left out.
            if (reminders.isEmpty() && speak.isEmpty()) item { remindersLambda1(this) }
            // The keys carry "r:" and "s:" prefixes, so a reminder and a spoken item with the same
            // id still get distinct LazyColumn keys, e.g. id 5 gives "r:5" and "s:5".
            items(reminders, key = ::reminderKey) { r ->
                AppComponents.card(Modifier.fillMaxWidth().clickable { editing.value = r }) {
                    CardHead(r.title)
                    // A blank clock string reads "No time set"; a reminder that is overdue at now
                    // takes the theme's warning colour, any other the muted one.
                    Note(
                        TimeFmt.clock(r.fireAtMs, now).ifBlank { "No time set" },
                        color = if (r.overdue(now)) AppTheme.current().warning else AppTheme.current().muted,
                    )
                    if (r.body.isNotBlank()) Text(r.body, style = AppTheme.current().typography.body)
                }
            }
            // Spoken items have no click handler, so only reminders open the edit dialog.
            items(speak, key = ::speakKey) { s ->
                AppComponents.card(Modifier.fillMaxWidth()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(s.title, Modifier.weight(1f), style = AppTheme.current().typography.body)
                        remindersLambda2()
                    }
                    // Unlike the reminder note, there is no ifBlank fallback here, so a blank
                    // clock string gives an empty note.
                    Note(TimeFmt.clock(s.fireAtMs, now))
                }
            }
        }
    }
    // Placed after LoadGate, so the dialog sits over the list; the first callback clears editing
    // and the second reloads the schedule.
    editing.value?.let { r ->
        ReminderEditDialog(r, { clearEditing(editing) }, { reloadState(state) })
    }
}

private fun reminderKey(r: Reminder): Any = "r:" + r.id

private fun speakKey(s: SpeakItem): Any = "s:" + s.id

private fun clearEditing(editing: MutableState<Reminder?>) {
    editing.value = null
}

private fun reloadState(state: LoadState<Schedule>) {
    state.reload()
}
