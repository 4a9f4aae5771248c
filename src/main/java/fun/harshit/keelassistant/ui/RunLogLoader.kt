package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.RunMode
import `fun`.harshit.keelassistant.flow.engine.RunStatus
import `fun`.harshit.keelassistant.flow.runtime.Rt

// an empty filter name means "no filter"
internal suspend fun loadRuns(
    query: MutableState<String>,
    statusName: MutableState<String>,
    modeName: MutableState<String>,
    more: MutableIntState,
) =
    Rt.db.runs(
        query.value,
        statusName.value.takeIf { it.isNotEmpty() }?.let { RunStatus.valueOf(it) },
        null,
        modeName.value.takeIf { it.isNotEmpty() }?.let { RunMode.valueOf(it) },
        more.intValue + 1,
    )
