package platform

import android.content.Context
import android.content.Intent

/** Starts an installed app by package; false when it has no launcher entry or cannot start. */
object AppLauncher {
    fun launch(ctx: Context, pkg: String): Boolean = runCatching {
        val intent = ctx.packageManager.getLaunchIntentForPackage(pkg) ?: return false
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    }.getOrDefault(false)
}
