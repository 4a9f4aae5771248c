package `fun`.harshit.keelassistant.flow.engine

/**
 * Asks the user to approve a step of [flowName] described by [summary].
 */
interface Approver {
    /**
     * Suspending, so callers wait for the decision without blocking a thread.
     */
    suspend fun approve(flowName: String, summary: String, timeoutMs: Long): ApprovalResult
}
