package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.Immutable

/** A time window from [startMs] to [endMs]. */
@Immutable
data class Window(
    val startMs: Long,
    val endMs: Long,
)
