package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

enum class OnError { STOP, CONTINUE }

/** Runs [action] of [provider] with [args] rendered as templates; outputs land in {{resultVar.*}}. */
@Serializable @SerialName("action")
data class ActionStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val provider: String,
    val action: String,
    val args: Map<String, String> = emptyMap(),
    val resultVar: String = "",
    val retries: Int = 0,
    val timeoutMs: Long = 30_000,
    val onError: OnError = OnError.STOP,
) : Step()

@Serializable @SerialName("if")

data class IfStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val cond: Condition,
    val then: List<Step> = emptyList(),
    val otherwise: List<Step> = emptyList(),
) : Step()

/** Waits [ms] (a template); long delays are persisted and resumed by an alarm. */
@Serializable @SerialName("delay")
data class DelayStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val ms: String,
) : Step()

/** Pauses the run until [provider].[name] arrives and [filter] holds, or [timeoutMs] passes. */
@Serializable @SerialName("wait")
data class WaitStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val provider: String,
    val name: String,
    val filter: Condition? = null,
    val timeoutMs: Long = 3_600_000,
) : Step()

/** Runs [body] [count] times (a template, at most 50). */
@Serializable @SerialName("repeat")
data class RepeatStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val count: String,
    val body: List<Step> = emptyList(),
) : Step()

/** Runs [body] while [cond] holds, at most [maxIterations] times. */
@Serializable @SerialName("while")
data class WhileStep(
    override val id: String,
    override val label: String = "",
    override val guard: Condition? = null,
    val cond: Condition,
    val maxIterations: Int = 5,
    val body: List<Step> = emptyList(),
) : Step()
