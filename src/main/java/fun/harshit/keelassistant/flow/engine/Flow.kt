package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One automation: triggers start it, steps run in order. */
@Serializable
data class Flow(
    val id: String,
    val name: String,
    val enabled: Boolean = false,
    val mode: RunMode = RunMode.DRY,
    val triggers: List<Trigger> = emptyList(),
    val steps: List<Step> = emptyList(),
    val vars: Map<String, String> = emptyMap(),
    val guard: Condition? = null,
    val approvePerRun: Boolean = false,
    val heavy: Boolean = false,
    val cooldownMs: Long = 0,
    val maxRunsPerHour: Int = 30,
    val dedupeKey: String = "",
    val dedupeWindowMs: Long = 0,
    val lastError: String = "",
    val createdAt: Long = 0,
    val updatedAt: Long = 0,
)

/** DRY records what would happen; LIVE really runs the actions. */
enum class RunMode { DRY, LIVE }

/** Starts a flow when [provider] reports the event [name] and [condition] holds. */
@Serializable
data class Trigger(
    val provider: String,
    val name: String,
    val params: Map<String, String> = emptyMap(),
    val condition: Condition? = null,
    val schedule: Schedule? = null,
)

enum class Origin { LOCAL, REMOTE }

/** Something that happened; [fields] become {{event.*}}. An [atMs] of 0 means "now". */
@Serializable
data class TriggerEvent(
    val provider: String,
    val name: String,
    val fields: Map<String, String> = emptyMap(),
    val atMs: Long = 0,
    val chain: List<String> = emptyList(),
    val origin: Origin = Origin.LOCAL,
    val targetFlowId: String? = null,
    val dedupeKey: String? = null,
    val deviceCursor: String? = null,
    val simulated: Boolean = false,
)

/** When a time.schedule trigger fires. Times are "HH:mm", days 1=Mon..7=Sun. */
@Serializable
sealed class Schedule {
    @Serializable @SerialName("once")
    data class Once(val atMs: Long) : Schedule()
    @Serializable @SerialName("daily")
    data class Daily(val time: String) : Schedule()
    @Serializable @SerialName("weekly")
    data class Weekly(val days: Set<Int>, val time: String) : Schedule()
    /** [day] is 1-31 or "last". */
    @Serializable @SerialName("monthly")
    data class Monthly(val day: String, val time: String) : Schedule()
    @Serializable @SerialName("every")
    data class Every(val minutes: Int) : Schedule()
    /** Five fields: minute hour day-of-month month day-of-week (0 or 7 = Sunday). */
    @Serializable @SerialName("cron")
    data class Cron(val expr: String) : Schedule()
}

class FlowFormatException(message: String) : Exception(message)
