/*
 * Defines the starter routines offered as presets, each pairing display text with a builder lambda
 * that creates a Flow only when it is invoked. Every builder goes through base, which makes the
 * flow disabled and in DRY mode with a new id, and through action, which turns a provider, action
 * name and key-value pairs into an ActionStep. Template text such as {{event.x}} or {{ag.summary}}
 * is passed through as plain strings.
 */
@file:JvmName("PresetsKt")

package `fun`.harshit.keelassistant.flow.ui

import `fun`.harshit.keelassistant.flow.engine.ActionStep
import `fun`.harshit.keelassistant.flow.engine.Condition
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.Op
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.Schedule
import `fun`.harshit.keelassistant.flow.engine.Step
import `fun`.harshit.keelassistant.flow.engine.Trigger

/** Mail provider package referenced by presets. */
private const val MAIL = "com.example.keelmail"

/**
 * Each trailing lambda is the Preset's build, so the code below runs only when a preset is built,
 * and building the same preset twice yields two flows with different ids.
 */
val PRESETS: List<Preset> = listOf(
    Preset(
        "Mail me a weekly summary",
        "Mondays 08:00: today's calendar agenda mailed to you. Set your address in the variable 'me'.",
        "Keel Mail, Calendar permission",
    ) {
        // Steps are listed in order: agenda_today stores its output as ag, which the mail body
        // reads as {{ag.summary}}; the recipient comes from the variable me, seeded with a
        // placeholder address.
        base(
            "Weekly summary",
            listOf(Trigger("time", "schedule", schedule =
                Schedule.Weekly(setOf(1), "08:00"))),
            listOf(
                action("calendar", "agenda_today", result = "ag"),
                action("$MAIL", "send_template",
                    "to" to "{{me}}", "subject" to "Week ahead {{now.date}}",
                    "body" to "Today: {{ag.summary}}"),
            ),
            variables = mapOf("me" to "you@example.com"),
        )
    },
    Preset(
        "Low battery warning",
        "When battery drops below 15% and you are not charging, post a notification.",
        "Nothing extra",
    ) {
        // Both the trigger argument below and the condition carry the value 15; the title fills in
        // {{event.level}}.
        base(
            "Battery below 15%",
            listOf(Trigger("device", "battery_low", mapOf("below" to "15"),
                Condition.Cmp("{{event.threshold}}", Op.EQ, "15"))),
            listOf(action("notification", "post",
                "title" to "Battery {{event.level}}%",
                "text" to "Plug in soon.")),
        )
    },
    Preset(
        "Car Bluetooth opens Maps",
        "When a Bluetooth device named like 'Car' connects, open Maps.",
        "Nearby devices permission",
    ) {
        // The trigger passes name Car and the condition also requires {{event.name}} to contain
        // Car before Maps opens.
        base(
            "Car connected",
            listOf(Trigger("device", "bluetooth_connected", mapOf("name" to "Car"),
                Condition.Cmp("{{event.name}}", Op.CONTAINS, "Car"))),
            listOf(action("app", "open_app", "package" to "com.google.android.apps.maps")),
        )
    },
    Preset(
        "Follow up if no reply in 3 days",
        "Keel Mail tells Flow a sent mail got no answer; Flow sends a short follow-up (asks you first).",
        "Keel Mail",
    ) {
        // copy keeps everything base built, including the id, and sets only approvePerRun,
        // matching the blurb's ask-first promise; event.messageId is passed as reply_to_message.
        base(
            "Follow-up after 3 days",
            listOf(Trigger("$MAIL", "no_reply_after", mapOf("days" to "3"))),
            listOf(action("$MAIL", "send_template",
                "to" to "{{event.to}}",
                "reply_to_message" to "{{event.messageId}}",
                "subject" to "Re: {{event.subject}}",
                "body" to "Hi, just checking if you had a chance to look at this.")),
        ).copy(approvePerRun = true)
    },
    Preset(
        "Banking link: Keel Browser and VPN",
        "When a banking link is opened, start Keel VPN and open it in Keel Browser. " +
            "Needs the Browser and VPN providers, which are not published yet.",
        "Keel Browser + Keel VPN providers (future)",
    ) {
        // connect is listed before open_url, so the VPN step comes first in the step order.
        base(
            "Bank link protection",
            listOf(Trigger("com.example.keelbrowser", "link_opened",
                condition = Condition.Cmp("{{event.url}}", Op.CONTAINS, "bank"))),
            listOf(
                action("com.example.keelvpn", "connect"),
                action("com.example.keelbrowser", "open_url", "url" to "{{event.url}}"),
            ),
        )
    },
    Preset(
        "Morning routine",
        "Weekdays 07:30: set volume and read the agenda aloud.",
        "Calendar permission",
    ) {
        // Days 1 to 5 match the blurb's weekdays; the single ag result feeds both {{ag.count}} and
        // {{ag.summary}}.
        base(
            "Morning routine",
            listOf(Trigger("time", "schedule", schedule = Schedule.Weekly(
                setOf(1, 2, 3, 4, 5), "07:30"))),
            listOf(
                action("device", "set_volume", "stream" to "music", "percent" to "40"),
                action("calendar", "agenda_today", result = "ag"),
                action("device", "speak",
                    "text" to "Good morning. {{ag.count}} events today. {{ag.summary}}"),
            ),
        )
    },
    Preset(
        "Server alert to notification",
        "Any server trigger you pick (price, cricket score, gym, VPN, system health...) becomes a notification.",
        "Server events (pick the trigger in the editor)",
    ) {
        // Only markets.price_cross is filled in; the blurb leaves choosing another trigger to the
        // editor.
        base(
            "Server alert",
            listOf(Trigger("server", "markets.price_cross")),
            listOf(action("notification", "post",
                "title" to "{{event.name}}", "text" to "{{event.symbol}} {{event.price}}")),
        )
    },
    Preset(
        "Fire from a link or the launcher",
        "An external trigger with a secret token; the launcher or a shortcut can fire it.",
        "Nothing extra",
    ) {
        // The text template writes its fallback, no message, inline after event.msg.
        base(
            "External fire",
            listOf(Trigger("external", "fire")),
            listOf(action("notification", "post",
                "title" to "Fired", "text" to "{{event.msg|default:no message}}")),
        )
    },
)

/**
 * Shared constructor for every preset flow: a fresh newId, vars from variables (empty by default),
 * and enabled false with RunMode.DRY, so a built preset starts switched off.
 */
private fun base(
    name: String,
    triggers: List<Trigger>,
    steps: List<Step>,
    variables: Map<String, String> = emptyMap(),
) = Flow(
    id = newId(),
    name = name,
    enabled = false,        // presets start disabled
    mode = RunMode.DRY,  // and run dry
    triggers = triggers,
    steps = steps,
    vars = variables,
    createdAt = System.currentTimeMillis(),
    updatedAt = System.currentTimeMillis(),
)

/**
 * The args become the parameter map, where a repeated key keeps its last value; result names the
 * output that later templates read, and each call takes its own newId.
 */
private fun action(provider: String, action: String, vararg args: Pair<String, String>,
                   result: String = "") =
    ActionStep(newId(), "", null, provider, action, mapOf(*args), result)
