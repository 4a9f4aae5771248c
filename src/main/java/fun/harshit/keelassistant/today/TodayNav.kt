package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Whether the Today overlay is open, held as observable Compose state.
 */
object TodayNav {
    /**
     * Compose state, so composables reading it recompose whenever open changes.
     */
    var open by mutableStateOf(false)
}
