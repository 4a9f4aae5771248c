package `fun`.harshit.keelassistant.data

import android.content.Context
import android.os.Build
import app.outbox.ApiException
import `fun`.harshit.keelassistant.AssistantEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

/**
 * The app list: the published catalogue joined with what the PackageManager on this device reports.
 */
internal object AppsRepo {

    suspend fun rows(): List<AppRow> {
        // Cache-only callers never hit the network: no stored copy throws CacheMiss.
        val cacheOnly = coroutineContext[CacheOnly.Key]
        val soft = coroutineContext[Soft.Key] != null
        // 600000L is ten minutes in milliseconds.
        val repo = Reads.publicRepo("https://apps.example/apps.json", 600000L)
        val reply = if (cacheOnly != null) {
            // Cache-only callers get the stored copy or a miss, and learn the oldest data they were served.
            val cached = repo.cached() ?: throw CacheMiss()
            // Keeps the oldest fetchedAt across every read made under the same CacheOnly.
            if (cached.fetchedAt < cacheOnly.oldest) cacheOnly.oldest = cached.fetchedAt
            cached
        } else {
            repo.fetch(!soft)
        }
        val catalog = AppLogic.parseCatalog(reply.value)
        // Without the catalogue we can name nothing honestly; say so instead of showing an empty list
        // as if there were no apps.
        if (reply.value == null) throw ApiException(reply.error ?: "Could not load the app list", 0)

        // PackageManager lookups run on the IO dispatcher, once per row.
        return withContext(Dispatchers.IO) {
            // Installed is not a network read: it is the PackageManager on this device.
            AppLogic.rows(catalog) { installed(AssistantEnv.app, it) }
        }
    }

    /** This device's build of [pkg], or null when it isn't installed (or can't be read). */
    fun installed(ctx: Context, pkg: String): Installed? = runCatching {
        // getPackageInfo throws when the package is absent; runCatching turns that, and any other
        // failure, into null.
        val info = ctx.packageManager.getPackageInfo(pkg, 0)
        Installed(
            info.versionName.orEmpty(),
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        )
    }.getOrNull()
}
