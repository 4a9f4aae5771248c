/*
 * Maps the auto-reply JSON object into an AutoReply and hands the keys it doesn't map to
 * Generic.rows as extra rows.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

internal object AutoReplyJson {
    /**
     * Keys that parse already reads, or that the rows built here leave out; otherRows passes this
     * set to Generic.rows.
     */
    private val SHOWN = setOf(
        "enabled", "dry_run", "active", "trigger", "until",
        "preview", "default_template", "triggers", "log", "ok"
    )

    fun otherRows(a: AutoReply): List<GenericRow> = Generic.rows(a.raw, SHOWN)

    fun parse(o: JsonObject?): AutoReply? {
        if (o == null) return null
        val trigger = o["trigger"] as? JsonObject
        // A top-level until wins over the trigger's; when neither is present, an empty string goes
        // to TimeFmt.human.
        val until = JsonFields.str(o, "until") ?: JsonFields.str(trigger, "until").orEmpty()
        // enabled and active stay null when absent, while dryRun defaults to false; the template
        // is taken from the trigger first, then from default_template.
        return AutoReply(
            enabled = JsonFields.bool(o, "enabled"),
            active = JsonFields.bool(o, "active"),
            dryRun = JsonFields.bool(o, "dry_run") ?: false,
            until = TimeFmt.human(until),
            preview = JsonFields.str(o, "preview").orEmpty(),
            triggerName = JsonFields.str(trigger, "name").orEmpty(),
            template = JsonFields.str(trigger, "template")
                ?: JsonFields.str(o, "default_template").orEmpty(),
            log = JsonFields.list(o, "log"),
            raw = o
        )
    }
}
