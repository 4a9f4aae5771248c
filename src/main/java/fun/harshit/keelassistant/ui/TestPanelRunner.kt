/*
 * Starts a prompt test on the server, then polls its job, and reports each step through phase
 * until it ends as Finished or Problem.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.TestJob
import kotlinx.coroutines.CancellationException

internal suspend fun runTest(
    name: String,
    prompt: String,
    phase: MutableState<TestPhase>
) {
    val job = try {
        AssistantApi.startTest(name = name, prompt = prompt)
    } catch (err: CancellationException) {
        throw err
    } catch (err: Throwable) {
        phase.value = TestPhase.Problem(
            if (Net.isMissing(err)) "Your server does not have prompt testing yet."
            else "Could not start the test: " + Net.friendly(err, "testing")
        )
        return
    }
    if (job == null) {
        phase.value = TestPhase.Problem("The server did not return a test job.")
        return
    }
    phase.value = TestPhase.Running(0)
    // Progress is waited times 5, so a waited value of 3 shows Running(15).
    val final = TestJob.poll({ AssistantApi.testJob(job) }) { _, waited ->
        val pct = (waited * 5000L / 1000).toInt()
        phase.value = TestPhase.Running(pct)
    }
    // Failed and timed-out jobs both end as Problem, with a generic message when the job has no
    // error text.
    phase.value = if (final.failed || final.timedOut) {
        TestPhase.Problem(final.error ?: "The test failed.")
    } else TestPhase.Finished(final)
}
