/*
 * Turns three flow actions into Android intents started from the application context: a package's
 * launch intent, a view or dial intent for an allowed link scheme, or an intent built from the
 * caller's arguments and sent as an activity start or a broadcast. invoke picks the intent for
 * each action and hands every activity start to launch. launch adds NEW_TASK and notes whether
 * startActivity threw. When Rt reports the app is not in the foreground and Notifier can post,
 * launch also posts a tap-to-open notification that wraps the same intent. Any exception thrown
 * inside invoke becomes a failed result whose message is cut to 160 characters.
 */
package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import outbox.SchemePackages
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.FieldType
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import `fun`.harshit.keelassistant.flow.runtime.Notifier
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * App-launcher: open an installed app by package, open a link (handed to the
 * app registered for that scheme, else the user's choice), or send an explicit
 * intent. No service calls.
 */
class AppProvider(private val app: Application) : FlowProvider {

    override val id = "app"
    /**
     * The field names declared here ("package", "url", "action", "uri", "kind") are the keys
     * invoke reads from args, so renaming one side alone breaks that action.
     */
    override fun describe() = ProviderDescription(id, "Apps and links", actions = listOf(
        act(
            "open_app", "Open an app", sens = Sensitivity.NORMAL,
            fields = listOf(f("package", label = "Package", type = FieldType.PACKAGE, required = true, kind = "package")),
            description = "Android 12+ may block opening apps from the background; " +
                "then a tap-to-open notification is posted instead",
        ),
        act(
            "open_link", "Open a link", sens = Sensitivity.NORMAL,
            fields = listOf(f("url", label = "Link", type = FieldType.URL, required = true)),
            description = "http(s), mailto, geo, tel and Keel app links; opens in the app that owns it",
        ),
        act(
            "send_intent", "Send an intent", sens = Sensitivity.SENSITIVE,
            fields = listOf(
                f("action", required = true),
                f("package", type = FieldType.PACKAGE, required = true, kind = "package"),
                f("uri"),
                f("kind", required = true, type = FieldType.ENUM, enumValues = listOf("activity", "broadcast")),
            ),
            description = "Explicit package only. For power users",
        ),
    ))

    /** Link schemes open_link may open; any other scheme is refused. */
    private val schemes = setOf("http", "https", "mailto", "geo", "tel") +
        SchemePackages.packages.keys + setOf("keelmail", "keelbrowser", "keelvpn", "keelflow")

    /**
     * The early returns use return@withContext, so they leave the block with a failed result
     * instead of reaching the when branches below.
     */
    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult = withContext(Dispatchers.Main) {
        try {
            when (action) {
                "open_app" -> {
                    // A missing "package" argument is looked up as an empty string; when no launch
                    // intent comes back, the action fails before launch is reached.
                    val intent = app.packageManager.getLaunchIntentForPackage(args["package"].orEmpty())
                        ?: return@withContext fail("App not installed or not launchable")
                    launch(intent, "Open ${args["package"]}")
                }
                "open_link" -> {
                    val uri = Uri.parse(args["url"].orEmpty().trim())
                    val scheme = uri.scheme?.lowercase()
                    // A link with no scheme has a null scheme, which is not in the set, so it is
                    // refused and the message shows 'null'.
                    if (scheme !in schemes) return@withContext fail("Link scheme '${uri.scheme}' is not allowed")
                    // Schemes that have no entry in SchemePackages give null here, so the intent
                    // stays implicit and Android resolves the handler.
                    val pkg = SchemePackages.packages[scheme]
                    // tel dials, a phone is not a viewer.
                    val verb = if (scheme == "tel") Intent.ACTION_DIAL else Intent.ACTION_VIEW
                    // normalizeScheme lowercases the scheme inside the Uri itself, and setPackage
                    // runs only when a package was found for the scheme.
                    val intent = Intent(verb, uri.normalizeScheme()).apply { pkg?.let(::setPackage) }
                    launch(intent, "Open link")
                }
                "send_intent" -> {
                    // A blank or missing "uri" leaves the intent without data instead of parsing
                    // an empty string.
                    val intent = Intent(args["action"]).setPackage(args["package"])
                        .apply { args["uri"]?.takeIf { it.isNotBlank() }?.let { data = Uri.parse(it) } }
                    // Any kind other than "broadcast", including a missing one, is started as an
                    // activity through launch.
                    if (args["kind"] == "broadcast") {
                        // Success is reported as soon as sendBroadcast returns; whether any
                        // receiver handled the broadcast is not checked.
                        app.sendBroadcast(intent); ok("Broadcast sent")
                    } else launch(intent, "Intent")
                }
                else -> fail("Unknown action $action")
            }
        } catch (e: Exception) { fail((e.message ?: e.javaClass.simpleName).take(160)) }
    }

    /**
     * Starts the activity and reports whether Android blocked it. While the app is
     * in the background, a tap-to-open notification is posted as well.
     */
    private fun launch(intent: Intent, label: String): ActionResult {
        // Starting an activity from an Application context, which is not an Activity, requires
        // NEW_TASK; without it startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // runCatching turns a throw from startActivity into blocked = true, so the failure is
        // reported here rather than reaching invoke's catch.
        val blocked = runCatching { app.startActivity(intent) }.isFailure

        val runtime = Rt
        // The notification path runs only when both conditions hold; otherwise the result reflects
        // only whether startActivity threw.
        if (!runtime.foreground && Notifier.canPost(app)) {
            // FLAG_UPDATE_CURRENT refreshes an existing pending intent that matches the request
            // code and intent. FLAG_IMMUTABLE keeps the wrapped intent from being changed by
            // whoever fires it.
            val pi = PendingIntent.getActivity(
                app,
                intent.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            runtime.notifier.post(
                Notifier.Ids.next(), "actions", "$label (tap to open)",
                "Android may block apps from opening other apps in the background.", pi,
            )
            // In the background path the result is a success even when the launch threw, because
            // the notification still lets the user open the target; only the message differs.
            return ok(if (blocked) "Blocked by Android; tap-to-open notification posted"
                      else "Started, and a tap-to-open notification was posted")
        }
        // In the foreground, or when no notification can be posted, the action fails only if
        // startActivity threw.
        return if (blocked) fail("Android blocked the launch") else ok("Started")
    }
}
