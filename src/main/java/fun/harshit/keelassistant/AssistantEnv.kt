package `fun`.harshit.keelassistant

import android.app.Application
import app.outbox.ApiClient
import app.outbox.IdentityService
import app.outbox.PrefsStore
import java.io.File

/**
 * Process-wide access to the application, this app's preferences, the identity
 * token and the API client. Everything is created lazily on first use.
 */
object AssistantEnv {

    /**
     * Reading this before init throws UninitializedPropertyAccessException, and so does first use
     * of store, identity or api.
     */
    lateinit var app: Application
        private set

    /** Stores the application; must run before any other member here is used. */
    fun init(application: Application) {
        app = application
    }

    /** Preferences under the `assistant` namespace. */
    val store: PrefsStore by lazy { PrefsStore(app, "assistant") }

    val identity: IdentityService by lazy { IdentityService(app) }

    /** The API client; it reads the current token on every request and caches under `cache/api`. */
    val api: ApiClient by lazy {
        ApiClient({ identity.token() }, File(app.cacheDir, "api"))
    }

    /**
     * Not cached: each read asks identity for the token again.
     */
    val token: String?
        get() = identity.token()

    fun resolveToken(): Boolean = IdentityService.resolve(identity)
}
