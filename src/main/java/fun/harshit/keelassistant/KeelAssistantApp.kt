package `fun`.harshit.keelassistant

import android.app.Application
import `fun`.harshit.keelassistant.data.Writes
import `fun`.harshit.keelassistant.flow.runtime.Rt
import `fun`.harshit.keelassistant.today.TodayNotify

class KeelAssistantApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Crash handling is installed before anything else.
        CrashGuard.install(this)
        AssistantEnv.init(this)
        // Rt.init runs before the engine check and service start, and services start only when the
        // engine is on.
        Rt.init(this)
        if (Rt.isEngineOn()) Rt.startServices()
        Writes.start()
        // Reschedule the daily notification off the main thread; failures are ignored.
        Thread { runCatching { TodayNotify.reschedule(this) } }.start()
    }
}
