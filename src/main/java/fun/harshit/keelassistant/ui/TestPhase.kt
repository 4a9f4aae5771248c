package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.TestJob

/** Where a prompt test stands: the test panel's button and status area follow it. */
sealed class TestPhase {
    object Idle : TestPhase()
    object Starting : TestPhase()
    class Running(val seconds: Int) : TestPhase()
    class Finished(val status: TestJob.Status) : TestPhase()
    class Problem(val message: String) : TestPhase()
}
