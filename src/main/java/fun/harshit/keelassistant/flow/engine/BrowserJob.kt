/*
 * Holds one browser job's state. Every field except id has a neutral default: blank strings,
 * UNKNOWN status, no awaiting and zero createdAt.
 */
package `fun`.harshit.keelassistant.flow.engine

data class BrowserJob(
    val id: String,
    val site: String = "",
    val task: String = "",
    val status: JobStatus = JobStatus.UNKNOWN,
    val result: String = "",
    val error: String = "",
    val awaiting: AwaitType = AwaitType.NONE,
    val summary: String = "",
    val why: String = "",
    val url: String = "",
    val approvalId: String = "",
    val steps: List<String> = emptyList(),
    val createdAt: Long = 0
)
