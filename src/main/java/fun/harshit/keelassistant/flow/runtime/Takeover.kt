package `fun`.harshit.keelassistant.flow.runtime

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import `fun`.harshit.keelassistant.flow.engine.FlowBackup
import `fun`.harshit.keelassistant.flow.engine.FlowFormatException
import `fun`.harshit.keelassistant.flow.engine.FlowJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Cross-app handoff to Keel Flow (fun.harshit.keelflow) through its handoff
 * content provider.
 *
 * 1. take over: read Keel Flow's backup export from its provider, verify it
 *    and import it into this runtime. Only after that is Keel Flow asked to
 *    pause, and only once Keel Flow confirms it paused is this engine turned on.
 * 2. give back: turn this engine off first, then ask Keel Flow to resume
 *    itself. If it does not answer, the result is reported as failed.
 */
object Takeover {
    private const val AUTH = "fun.harshit.keelflow.handoff"
    private val BASE = Uri.parse("content://$AUTH")
    const val FLOW_PKG = "fun.harshit.keelflow"

    class FlowStatus(val version: String, val code: Int, val paused: Boolean, val flows: Int)
    sealed class Outcome {
        class Done(val flows: Int, val runs: Int, val checksum: String) : Outcome()
        class Failed(val reason: String) : Outcome()
    }

    /**
     * Any failure, whether the provider is missing, the call throws or the reply does not parse,
     * becomes null, so callers treat every one as "not reachable".
     */
    private fun callJson(c: Context, method: String): JsonObject? = runCatching {
        val out = c.contentResolver.call(BASE, method, null, null)
        FlowJson.parseObject(out?.getString("json").orEmpty())
    }.getOrNull()

    private fun JsonObject.bool(k: String): Boolean? = (this[k] as? JsonPrimitive)?.booleanOrNull

    fun flowInstalled(c: Context): Boolean = runCatching {
        c.packageManager.getPackageInfo(FLOW_PKG, 0); true
    }.getOrDefault(false)

    /** Status reported by Keel Flow. Null means it could not be reached or did not answer "ok". */
    fun status(c: Context): FlowStatus? {
        val j = callJson(c, "status") ?: return null
        // Only a literal true for "ok" counts; a missing or false value is treated the same as no
        // answer.
        if (j.bool("ok") != true) return null
        // A missing or non-integer "code" reads as 0.
        val code = (j["code"] as? JsonPrimitive)?.intOrNull ?: 0
        return FlowStatus(
            version = (j["version"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
            code = code,
            paused = j.bool("paused") == true,
            flows = (j["flows"] as? JsonPrimitive)?.intOrNull ?: 0,
        )
    }

    /**
     * Take the engine. The export is read, verified and imported BEFORE Keel
     * Flow is paused, so a failed read or import leaves Keel Flow running.
     */
    suspend fun takeOver(c: Context): Outcome = withContext(Dispatchers.IO) {
        // Refused while on, so a second takeover cannot re-import over a running engine.
        if (Rt.isEngineOn()) return@withContext Outcome.Failed("This app already runs your flows.")
        val fs = status(c)
            ?: return@withContext Outcome.Failed(
                if (flowInstalled(c)) "Keel Flow could not be reached. Update Keel Flow to 0.4.0 or newer, open it once, then try again."
                else "Keel Flow is not installed."
            )
        // Refused because the pause check below only looks for paused == true, which would already
        // hold without this app's pause request.
        if (fs.paused) return@withContext Outcome.Failed(
            "Keel Flow is already paused. If your flows are not running anywhere, open Keel Flow and tap Resume there first, then take over from here."
        )

        // 1. copy (a SecurityException means the provider refused this app). The provider must
        // belong to Keel Flow and Keel Flow must share this app's signing key.
        val pm = c.packageManager
        if (pm.resolveContentProvider(AUTH, 0)?.packageName != FLOW_PKG ||
            pm.checkSignatures(c.packageName, FLOW_PKG) != PackageManager.SIGNATURE_MATCH
        ) return@withContext Outcome.Failed("Keel Flow refused: both apps must be signed with your key.")
        val json = try {
            c.contentResolver.openInputStream(Uri.parse("$BASE/export"))
                ?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: return@withContext Outcome.Failed("Keel Flow gave no data.")
        } catch (e: SecurityException) {
            // Must come before the generic catch, since SecurityException is itself an Exception
            // and would otherwise be reported as a read error.
            return@withContext Outcome.Failed("Keel Flow refused: both apps must be signed with your key.")
        } catch (e: Exception) {
            return@withContext Outcome.Failed("Could not read Keel Flow's flows: ${e.message}")
        }

        // 2. verify + import into THIS runtime
        val model = try {
            FlowBackup.verify(json)
        } catch (e: FlowFormatException) {
            return@withContext Outcome.Failed(e.message ?: "The export is damaged.")
        }
        val rt = Rt
        val sum = try {
            // Keel Flow has not been contacted yet, so any failure up to here returns while it
            // keeps running.
            rt.db.importBackup(model, System.currentTimeMillis())
        } catch (e: Exception) {
            return@withContext Outcome.Failed("The import failed, nothing was changed: ${e.message}")
        }

        // 3. ONLY now pause Keel Flow, and require confirmation. Our own state is
        // not written until this succeeds, so no failure here leaves this app on.
        val paused = callJson(c, "pause_engine")
        // Both the pause reply and a fresh status must agree; the "ok" reply alone is not trusted
        // as proof of the paused state.
        val confirmed = paused?.bool("ok") == true && status(c)?.paused == true
        if (!confirmed) {
            // Could not confirm: ask Keel Flow to keep running.
            callJson(c, "resume_engine")
            return@withContext Outcome.Failed(
                "Your flows were copied, but Keel Flow did not confirm it paused, so this app stays off and Keel Flow keeps running them. Nothing is running twice."
            )
        }
        // Written only after the pause is confirmed; takenAt reads "takeover_at" back as epoch
        // milliseconds.
        rt.db.kvPut("takeover_checksum", sum.checksum)
        rt.db.kvPut("takeover_at", System.currentTimeMillis().toString())
        rt.reloadConfig()
        rt.setEngine(true)
        // A failed refresh is ignored, so the engine stays on and Done is still returned.
        runCatching { rt.registry.refreshExternals() }
        Rt.onFlowsChanged()
        Outcome.Done(sum.flows, sum.runs, sum.checksum)
    }

    /**
     * Giving back: THIS runtime is switched off BEFORE Keel Flow is asked to
     * resume. If `resume_engine` then fails, the result is off here and paused
     * there, which is reported as a failure.
     */
    suspend fun giveBack(c: Context): Outcome = withContext(Dispatchers.IO) {
        if (!Rt.isEngineOn())
            return@withContext Outcome.Failed("This app is not running your flows.")

        // 1. We stop first.
        Rt.setEngine(false)

        // 2. Then we hand the runtime back to Keel Flow.
        val resumed = callJson(c, "resume_engine")
        if (resumed?.bool("ok") != true) {
            return@withContext Outcome.Failed(
                "This app stopped, but Keel Flow could not be resumed from here. Open Keel Flow and tap Resume there."
            )
        }
        // Give back imports nothing, so runs is 0 and the checksum is empty.
        Outcome.Done(Rt.flows().size, 0, "")
    }

    /** Time of the last successful takeover, or 0 if none is stored. */
    fun takenAt(): Long =
        Rt.db.kvGet("takeover_at")?.toLongOrNull() ?: 0L

    // ---- Permission bridge ------------------------------------------------
    // Checks what is granted, names the runtime permission that has a system
    // prompt, and opens the settings screen where the user grants each one.

    fun granted(c: Context, n: Need): Boolean = when (n) {
        Need.NOTIFICATIONS -> Notifier.canPost(c)
        Need.EXACT_ALARMS -> Scheduler.exactOk(c)
        Need.LISTENER -> c.packageName in NotificationManagerCompat.getEnabledListenerPackages(c)
        Need.DND -> (c.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
            .isNotificationPolicyAccessGranted
        Need.CALENDAR -> c.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
        // BLUETOOTH_CONNECT exists only from API 31; on older versions it counts as granted.
        Need.BLUETOOTH -> Build.VERSION.SDK_INT < 31 ||
            c.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
    }

    /** The runtime permission a Need maps to, when there is a real prompt. */
    fun runtimePermission(n: Need): String? = when (n) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; null means there is no
        // prompt to show.
        Need.NOTIFICATIONS -> if (Build.VERSION.SDK_INT >= 33) android.Manifest.permission.POST_NOTIFICATIONS else null
        Need.CALENDAR -> android.Manifest.permission.READ_CALENDAR
        Need.BLUETOOTH -> if (Build.VERSION.SDK_INT >= 31) android.Manifest.permission.BLUETOOTH_CONNECT else null
        else -> null
    }

    /** The app details screen of this app. */
    fun appInfoIntent(c: Context): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${c.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** The exact settings screen for a Need, never the generic list. */
    fun settingsIntent(c: Context, n: Need): Intent {
        val pkgUri = Uri.parse("package:${c.packageName}")
        return (when (n) {
            Need.NOTIFICATIONS -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, c.packageName)
            Need.EXACT_ALARMS ->
                if (Build.VERSION.SDK_INT >= 31) Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, pkgUri)
                else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkgUri)
            Need.LISTENER ->
                if (Build.VERSION.SDK_INT >= 30) Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS")
                    .putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
                        android.content.ComponentName(c, `fun`.harshit.keelassistant.flow.runtime.FlowNotificationListener::class.java)
                            .flattenToString())
                else Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            Need.DND -> Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS")
            // Neither has its own settings screen, so both go to app details, where permissions
            // are granted.
            Need.CALENDAR, Need.BLUETOOTH ->
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkgUri)
        }).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
