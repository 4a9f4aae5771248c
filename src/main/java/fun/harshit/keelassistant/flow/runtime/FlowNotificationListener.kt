/*
 * Turns each posted notification into notification.posted trigger events for the flow engine. A
 * post is dropped early when the engine is off, the notification is ongoing or it comes from this
 * app. The label and text are read only after at least one enabled flow is found to match. One
 * event is then dispatched through Rt per matching flow, each aimed at that flow by targetFlowId
 * and stamped with the post time.
 */
package `fun`.harshit.keelassistant.flow.runtime

import android.app.Notification
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent

/**
 * Feeds notification.posted: each notification of a listed package goes, as an event, to every
 * enabled flow whose posted trigger names that package (or none). Ongoing and own ones are skipped.
 */
class FlowNotificationListener : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        if (!Rt.isEngineOn() || sbn.isOngoing || sbn.packageName == packageName) return
        val targets = Rt.flows().filter { f ->
            f.enabled && f.triggers.any {
                // A missing or blank package param matches every app; otherwise the package name
                // must be equal, case included.
                it.provider == "notification" && it.name == "posted" &&
                    it.params["package"].let { p -> p.isNullOrBlank() || p == sbn.packageName }
            }
        }
        if (targets.isEmpty()) return
        val extras = sbn.notification.extras
        // If looking up the label throws, the package name itself is used as the app field.
        val app = runCatching {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
        }.getOrDefault(sbn.packageName)
        // Title is cut to 200 characters and text to 1000; missing ones become empty strings.
        val fields = mapOf(
            "package" to sbn.packageName,
            "app" to app,
            "title" to (extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() ?: "").take(200),
            "text" to (extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() ?: "").take(1000),
            "category" to (sbn.notification.category ?: ""),
        )
        for (f in targets) Rt.dispatch(TriggerEvent("notification", "posted", fields, sbn.postTime, targetFlowId = f.id))
    }
}
