package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.keelassistant.data.Load

// One load's lifecycle and its last real data, held in Compose snapshot state.
class LoadState<T> {
    var value by mutableStateOf<Load<T>?>(null)
    var updatedAt by mutableLongStateOf(0L)
    var fromDisk by mutableStateOf(false)
    var note by mutableStateOf<String?>(null)
    var tick by mutableIntStateOf(0)

    /**
     * Null whenever value isn't Load.Ok, so a reload in flight or a failed reload hides earlier
     * data.
     */
    val data: T? get() = (value as? Load.Ok)?.value // the value while the current load is Ok
    /**
     * This only bumps tick, so a load restarts only where tick is read.
     */
    fun reload() { tick++ }
}
