/*
 * Holds the home screen's settled values: lists for collections, nullable fields for single items
 * that may be absent, plus queue and online figures. flows defaults to null, so callers may leave
 * it out.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.ActivityItem
import `fun`.harshit.keelassistant.data.AppRow
import `fun`.harshit.keelassistant.data.AssistantSettings
import `fun`.harshit.keelassistant.data.Connector
import `fun`.harshit.keelassistant.data.Proposal
import `fun`.harshit.keelassistant.data.Run
import `fun`.harshit.keelassistant.data.Schedule

/**
 * connsMissing is kept beside conns because an empty connector list alone cannot show whether
 * connectors were missing. server pairs a Svc list with a Long and is null as a whole.
 */
class HomeModel(
    val proposals: List<Proposal>,
    val sched: Schedule?,
    val brief: HomeBrief?,
    val conns: List<Connector>,
    val connsMissing: Boolean,
    val apps: List<AppRow>,
    val settings: AssistantSettings?,
    val runs: List<Run>,
    val activity: List<ActivityItem>,
    val stale: List<String>,
    val server: Pair<List<`fun`.harshit.keelassistant.data.Svc>, Long>?,
    val queued: Int,
    val online: Boolean,
    val flows: FlowsGlance? = null,
)
