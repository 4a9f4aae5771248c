package `fun`.harshit.keelassistant.flow.providers

import android.app.Application
import android.net.Uri
import android.os.Bundle
import `fun`.harshit.keelassistant.flow.engine.ActionResult
import `fun`.harshit.keelassistant.flow.engine.ExternalResult
import `fun`.harshit.keelassistant.flow.engine.FlowProvider
import `fun`.harshit.keelassistant.flow.engine.ProviderDescription
import `fun`.harshit.keelassistant.flow.engine.Sensitivity
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A suite app that implements the FlowProvider contract: it exposes a content
 * provider at content://<pkg>.flow with an "invoke" method (args as a
 * Bundle carrying JSON -> ActionResult JSON).
 */
class ExternalProvider(
    private val app: Application,
    val pkg: String,
    private val desc: ProviderDescription
) : FlowProvider {
    override val id: String get() = desc.id

    // Keel Mail's routine mail actions run at NORMAL sensitivity, whatever its catalogue says.
    private val shaped: ProviderDescription = if (desc.id == "fun.example.keelmail" && pkg == desc.id) {
        // The override applies only when the catalogue id equals that package id and pkg matches
        // it. Other actions keep their listed sensitivity.
        desc.copy(actions = desc.actions.map { a ->
            if (a.name in listOf("archive", "mark_read", "star", "snooze", "notify")
            ) a.copy(sensitivity = Sensitivity.NORMAL) else a
        })
    } else desc
    override fun describe(): ProviderDescription = shaped

    override suspend fun invoke(action: String, args: Map<String, String>): ActionResult {
        val bundle = Bundle().apply {
            // Every value is sent as a JSON string, e.g. count=3 becomes {"count":"3"}.
            putString("args", JsonObject(args.mapValues { JsonPrimitive(it.value) }).toString())
        }
        return try {
            val out = app.contentResolver.call(
                Uri.parse("content://$pkg.flow"), "invoke", action, bundle
            )
            ExternalResult.parse(out?.getString("json"))
        } catch (e: SecurityException) {
            // SecurityException is caught before the generic Exception, so it gets its own message
            // and passes false as the last argument. Other failures pass true.
            ActionResult(false, null, "Permission denied by $pkg", false)
        } catch (e: Exception) {
            // Error text is cut to 160 characters, and a null message falls back to a fixed
            // string.
            ActionResult(false, null, e.message?.take(160) ?: "provider error", true)
        }
    }

    override fun unavailableReason(): String? =
        if (installed(app, pkg)) null else "$pkg is not installed"

    companion object {
        /**
         * Any exception from getPackageInfo counts as not installed.
         */
        fun installed(app: Application, pkg: String): Boolean =
            runCatching { app.packageManager.getPackageInfo(pkg, 0) }.isSuccess
    }
}
