/*
 * Groups the routine list, an optional selected routine and an optional briefing.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.BriefingState
import `fun`.harshit.keelassistant.data.Routine

class HomeBrief(val routines: List<Routine>, val routine: Routine?, val briefing: BriefingState?)
