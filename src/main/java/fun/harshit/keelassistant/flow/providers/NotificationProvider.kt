/*
 * Offers a trigger for received notifications and one action, "post", which shows a notification
 * through Rt.notifier with a length-limited title and text.
 */
package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.runtime.Notifier
import `fun`.harshit.keelassistant.flow.runtime.Rt

class NotificationProvider(private val app: Application) : FlowProvider {
    override val id = "notification"

    /**
     * The "package" param can be left empty to match any app, per its hint; the trigger exposes
     * package, app, title, text and category to the flow.
     */
    override fun describe() = ProviderDescription(
        id, "Notifications",
        triggers = listOf(
            trig("posted", "Notification received",
                description = "Needs Notification access (special access). Only notifications of the packages you list are read; ongoing ones are ignored.",
                params = listOf(f("package", "App package", FieldType.PACKAGE,
                    hint = "empty = any app")),
                fields = listOf(f("package"), f("app"), f("title"), f("text"), f("category")), false),
        ),
        actions = listOf(
            act("post", "Post a notification", "Shows a notification from Keel Flow", Sensitivity.NORMAL,
                fields = listOf(f("title", required = true), f("text")), requires = listOf("notifications")),
        ),
    )

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult {
        // The action name is checked before permission, so an unknown action fails even when
        // posting is allowed.
        if (action != "post") return fail("Unknown action $action")
        if (!Notifier.canPost(app)) return fail("Notifications are not allowed for Keel Flow")
        // A missing title or text becomes an empty string, and each is cut to 120 and 1000
        // characters, so a 1500-character text is posted as its first 1000.
        Rt.notifier.post(Notifier.Ids.next(), "actions", title = (args["title"] ?: "").take(120), text = (args["text"] ?: "").take(1000))
        return ok("Posted")
    }
}
