/*
 * Describes the "schedule" trigger, whose catch-up window defaults to 120 minutes and whose events
 * carry the scheduled time, its epoch value and a catch-up flag; it has no actions.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription

object TimeProvider : FlowProvider {
    override val id = "time"

    override fun describe() = ProviderDescription(
        id, "Time", dynamicTriggers = listOf(trig(
            "schedule", "On a schedule",
            "Once, daily, weekly, monthly, every N minutes/hours, or a cron expression. Missed runs are caught up for 2 hours.",
            listOf(f("catchUpMin", "Catch-up window (minutes)", FieldType.NUMBER, default = "120")),
            listOf(f("scheduled"), f("scheduled_epoch"), f("catch_up")),
        )),
    )

    /**
     * Every call fails and points the user to a Wait step.
     */
    override suspend fun invoke(action: String, args: Map<String, String>) =
        fail("The time provider has no actions; use a Wait step")
}
