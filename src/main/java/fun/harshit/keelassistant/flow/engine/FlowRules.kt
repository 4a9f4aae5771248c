/*
 * Collects readable reasons a flow cannot run: its name, each trigger's provider and schedule, and
 * every action step, including those nested in branches and loops. The caller gets an empty list
 * when nothing is wrong. afterEdit only stamps the update time and clears the last error.
 */
package `fun`.harshit.keelassistant.flow.engine

/** Checks and bookkeeping applied when a flow is edited or switched on. */
object FlowRules {
    /** An edited flow gets a new update time and loses its old error. */
    fun afterEdit(flow: Flow, now: Long): Flow = flow.copy(updatedAt = now, lastError = "")

    /** Reasons the flow cannot run; empty when it can. */
    fun validate(flow: Flow, registry: ProviderRegistry): List<String> {
        val out = mutableListOf<String>()
        if (flow.name.isBlank()) out += "it has no name"
        if (flow.triggers.isEmpty()) out += "it has no trigger"
        for (t in flow.triggers) {
            val p = registry.provider(t.provider)
            // With an unknown provider, the schedule checks for this trigger are skipped.
            if (p == null) { out += "unknown provider ${t.provider}"; continue }
            // A past Once schedule also gets null from next, but it is excluded from "never
            // fires".
            if (t.provider == "time" && t.name == "schedule") {
                val s = t.schedule
                if (s == null) out += "the schedule is not set"
                else if (Schedules.next(s, System.currentTimeMillis(), java.time.ZoneId.systemDefault()) == null &&
                    s !is Schedule.Once) out += "the schedule never fires"
            }
        }
        // Recurses into both branches of an IfStep and the bodies of RepeatStep and WhileStep;
        // other step kinds are not checked. Each required field whose argument is missing or blank
        // adds one message.
        fun steps(list: List<Step>) {
            for (s in list) when (s) {
                is ActionStep -> {
                    val spec = registry.provider(s.provider)?.describe()?.action(s.action)
                    if (spec == null) out += "unknown action ${s.provider}.${s.action}"
                    else spec.fields.filter { it.required && s.args[it.name].isNullOrBlank() }
                        .forEach { out += "${s.provider}.${s.action} needs ${it.label}" }
                }
                is IfStep -> { steps(s.then); steps(s.otherwise) }
                is RepeatStep -> steps(s.body)
                is WhileStep -> steps(s.body)
                else -> {}
            }
        }
        steps(flow.steps)
        return out
    }
}
