/*
 * Describes the single "fire" trigger that outside apps use to start a flow. It lists no actions,
 * so any invoke fails.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription

/** What an external app can fire into us. */
object ExternalTriggerProvider : FlowProvider {
    override val id = "external"
    override fun describe() = ProviderDescription(
        id, "External trigger",
        triggers = listOf(
            trig("fire", "Fired from outside",
                "keelflow://fire?flow=<id>&token=<secret>, or a broadcast guarded by the suite permission. " +
                "Needs the flow's secret token. Variables passed become {{event.*}}.",
                fields = listOf(f("any", "Any variable you pass"))),
        )
    )
    /**
     * Every action name fails, since the description lists none.
     */
    override suspend fun invoke(action: String, args: Map<String, String>) = fail("No actions")
}
