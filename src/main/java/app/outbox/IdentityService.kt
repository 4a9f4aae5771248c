package app.outbox

import android.content.Context
import android.net.Uri

/**
 * The API token of the suite's sign-in, which the launcher app holds and shares through its
 * ContentProvider (columns `token` and `identity_id`; no row means nobody is signed in).
 * The last token read is kept in [store], and used while the launcher cannot be asked.
 */
class IdentityService(context: Context) {
    private val resolver = context.applicationContext.contentResolver
    val store = PrefsStore(context, "identity")

    /** The current token, or null when nobody is signed in. */
    fun token(): String? = read()?.first

    fun identityId(): String? = read()?.second

    private fun read(): Pair<String, String?>? {
        val row = try {
            // A null cursor: no launcher answers, as when it cannot be asked.
            (resolver.query(URI, arrayOf("token", "identity_id"), null, null, null) ?: throw IllegalStateException("No launcher")).use { c ->
                if (!c.moveToFirst()) return@use null
                val token = c.getString(c.getColumnIndexOrThrow("token"))
                val id = c.getColumnIndex("identity_id").takeIf { it >= 0 }?.let { c.getString(it) }
                token?.takeIf { it.isNotBlank() }?.let { it to id }
            }
        } catch (e: Exception) {
            // The launcher could not be asked: the last token read stands.
            return store.get(KEY_TOKEN)?.let { it to store.get(KEY_ID) }
        }
        store.put(KEY_TOKEN, row?.first)
        store.put(KEY_ID, row?.second)
        return row
    }

    companion object {
        val URI: Uri = Uri.parse("content://com.example.studylauncher.identity/token")
        private const val KEY_TOKEN = "token"
        private const val KEY_ID = "identity_id"

        /** Whether a token can be had now. */
        fun resolve(identity: IdentityService): Boolean = identity.token() != null
    }
}

/** The flow runtime's name for the same sign-in. */
typealias DeviceIdentity = IdentityService
