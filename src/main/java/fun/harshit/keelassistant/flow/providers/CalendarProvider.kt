/*
 * Declares a calendar trigger and one read-only agenda action, and serves that action by reading
 * today's rows from CalendarSupport. invoke runs on the default dispatcher and checks
 * Scheduler.hasCalendar first, returning a failure without touching the calendar when it is false.
 * It then turns the rows into count and summary output vars. The event_starting trigger is only
 * described here; invoke handles no trigger.
 */
package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.runtime.CalendarSupport
import `fun`.harshit.keelassistant.flow.runtime.Scheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calendar provider: a trigger shortly before an event starts, and an agenda action.
 * The agenda action only reads the calendar when the Calendar permission is granted
 * (`Scheduler.hasCalendar`).
 */
class CalendarProvider(private val app: Application) : FlowProvider {
    override val id = "calendar"
    /**
     * The action name and the "count" and "summary" outputs must match what invoke emits, and
     * requires = listOf("calendar") marks the permission the action depends on.
     */
    override fun describe() = ProviderDescription(
        id, "Calendar",
        triggers = listOf(
            trig(
                "event_starting", "Event starting",
                "N minutes before a (non all-day) event starts. Needs the Calendar permission, requested only when you use this.",
                params = listOf(f("minutes", "Minutes before", FieldType.NUMBER, required = true, sample = "10")),
                fields = listOf(f("title"), f("start"), f("end"), f("location"), f("minutes_left")),
            ),
        ),
        actions = listOf(
            act(
                "agenda_today", "Read today's agenda", "Up to 8 remaining events today",
                Sensitivity.SAFE, readOnly = true, requires = listOf("calendar"),
                outputs = listOf(f("count", sample = "2"), f("summary", sample = "10:00 Standup; 14:00 Review")),
            ),
        ),
    )

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult =
        withContext(Dispatchers.Default) {
            if (action == "agenda_today") {
                // This check comes before any calendar read, so a missing permission yields a
                // plain failure rather than an exception from the read.
                if (!Scheduler.hasCalendar(app)) return@withContext fail("Calendar permission is not granted")
                val rows = CalendarSupport.today(app)
                // Each entry takes the last five characters of "start" plus the title; for
                // example, a start ending in "10:00" and title "Standup" become "10:00 Standup". A
                // row with no "start" prints "null", and no rows give count "0" and an empty
                // summary.
                ok(
                    "",
                    "count" to rows.size.toString(),
                    "summary" to rows.joinToString("; ") { "${it["start"]?.takeLast(5)} ${it["title"]}" },
                )
            } else fail("Unknown action $action")
        }
}
