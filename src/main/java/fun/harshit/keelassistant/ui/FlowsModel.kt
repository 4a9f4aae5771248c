package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.RunRecord
import `fun`.harshit.keelassistant.flow.runtime.Need

/** Everything the Flows screen shows: the flows, their last and next runs, engine state,
 *  24-hour run counts, missing needs per flow id and the trash count. */
internal class FlowsModel(
    val flows: List<Flow>,
    val last: Map<String, RunRecord>,
    val next: Map<String, Long?>,
    val engineOn: Boolean,
    val killed: Boolean,
    val flowInstalled: Boolean,
    val runs24: Int,
    val failed24: Int,
    val missing: Map<String, List<Need>>,
    val trashCount: Int,
) {
    /** Enabled flows with at least one missing need. */
    val needingPermission: Int get() = flows.count { it.enabled && missing[it.id].orEmpty().isNotEmpty() }
    /**
     * Counts every enabled flow, so needingPermission is never above it: 3 enabled, one missing a
     * need, gives on = 3, needingPermission = 1. Both are recomputed on each read.
     */
    val on: Int get() = flows.count { it.enabled }
}
