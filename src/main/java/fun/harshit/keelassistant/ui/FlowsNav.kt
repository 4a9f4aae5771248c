package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Cross-screen request to open Flows: [open] as observable state, plus an optional [flowId]. */
internal object FlowsNav {
    /**
     * Only open is observable; flowId is a plain field, so set flowId before open.
     */
    var open by mutableStateOf(false)
    var flowId: String? = null
}
