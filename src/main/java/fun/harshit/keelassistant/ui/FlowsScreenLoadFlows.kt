/*
 * Suspending loader that returns the FlowsModel built by loadFlowsModel from the held Context.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope

private class FlowsScreenLoadFlows(private val ctx: Context) {
    suspend operator fun invoke(scope: CoroutineScope): FlowsModel = loadFlowsModel(ctx)
}
