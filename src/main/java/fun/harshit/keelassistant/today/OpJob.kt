package `fun`.harshit.keelassistant.today

/**
 * Filled by OperatorJson.job: absent text fields become empty strings, while error and
 * draftCreated stay nullable.
 */
data class OpJob(
    val id: String,
    val status: JobStatus,
    val steps: List<JobStep>,
    val answer: String,
    val citations: List<String>,
    val draftCreated: String?,
    val error: String?,
    // Clarifying questions the job is waiting on.
    val needs: List<JobNeed> = emptyList(),
)
