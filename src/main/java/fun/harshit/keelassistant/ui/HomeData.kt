/*
 * Bundles one LoadState for each home screen section, so each section carries its own load result
 * apart from the others.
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
 * Even the plain string list in stale is wrapped in a LoadState like every other field.
 */
class HomeData(
    val proposals: LoadState<List<Proposal>>,
    val sched: LoadState<Schedule>,
    val brief: LoadState<HomeBrief>,
    val conns: LoadState<List<Connector>>,
    val apps: LoadState<List<AppRow>>,
    val settings: LoadState<AssistantSettings>,
    val runs: LoadState<List<Run>>,
    val activity: LoadState<List<ActivityItem>>,
    val stale: LoadState<List<String>>,
)
