package `fun`.harshit.keelassistant.ui

import android.content.Context

/**
 * Reads the flows tile's numbers, or null when loading them fails.
 */
suspend fun loadFlowsGlance(context: Context): FlowsGlance? {
    // Any failure, cancellation included, comes back as null rather than being thrown.
    return try {
        val model = loadFlowsModel(context)
        FlowsGlance(
            total = model.flows.size,
            on = model.on,
            // 0: engine off, 2: killed, 1: running
            engine = when {
                // Engine off wins over killed, so 2 is reported only while the engine is on.
                !model.engineOn -> 0
                model.killed -> 2
                else -> 1
            },
            failed24 = model.failed24,
            needing = model.needingPermission,
        )
    } catch (_: Throwable) {
        null
    }
}
