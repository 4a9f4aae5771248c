package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement

object Backlog {
    /**
     * Adds [local] to the "Assistant" count when positive, drops apps with
     * nothing unread and sorts by count, then by name.
     */
    fun aggregate(
        apps: Map<String, Int>,
        local: Int,
        stale: List<String>,
    ): BacklogSummary {
        val merged = apps.toMutableMap()
        // A zero or negative local count is ignored rather than lowering the "Assistant" count.
        if (local > 0) merged["Assistant"] = (merged["Assistant"] ?: 0) + local
        // Counts of zero or below are dropped before summing. Ties sort by name, so {B=3, A=3,
        // C=0} gives A then B.
        val byApp =
            merged
                .filterValues { it > 0 }
                .toList()
                .sortedWith(
                    compareByDescending<Pair<String, Int>> { it.second }
                        .thenBy { it.first },
                )
        return BacklogSummary(
            total = byApp.sumOf { it.second },
            byApp = byApp,
            stale = stale.toList(),
        )
    }

    /** The "stale" names in [staleness]; empty when it is not an object. */
    fun staleSources(staleness: JsonElement): List<String> {
        // Anything other than an object yields no stale names rather than an error.
        val obj = JsonFields.obj(staleness) ?: return emptyList()
        return JsonFields.strings(obj["stale"])
    }
}
