package `fun`.harshit.keelassistant.data

import app.outbox.ApiException
import java.util.concurrent.CancellationException

/** Failures of network calls, put in words a person can act on. */
object Net {
    /** The server does not have [e]'s thing (any more): 404 or 410. */
    fun isMissing(e: Throwable): Boolean = (e as? ApiException)?.code in setOf(404, 410)

    /** What went wrong while getting or changing [what]. */
    fun friendly(e: Throwable, what: String): String {
        val code = (e as? ApiException)?.code ?: 0
        val said = e.message.orEmpty().substringAfter(": ", "").take(240)
        return when {
            e is ApiException && e.message == "Not signed in" ->
                "Not signed in. Open the launcher once, then try $what again."
            code == 0 -> "Could not reach the server for $what. Check the connection and try again."
            code == 401 || code == 403 -> "The server did not accept this app's sign-in for $what."
            isMissing(e) -> "Your server does not have $what."
            code == 429 -> "Too many requests for $what. Wait a minute and try again."
            code >= 500 -> "The server had a problem with $what ($code). Try again later."
            said.isNotBlank() -> "Could not do $what: $said"
            else -> "Could not do $what (error $code)."
        }
    }

    /** Runs [fetch]: its value, Missing for null or a 404, or Failed with [friendly] words. */
    suspend fun <T> load(what: String, fetch: suspend () -> T?): Load<T> = try {
        fetch()?.let { Load.Ok(it) } ?: Load.Missing
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        if (isMissing(e)) Load.Missing else Load.Failed(friendly(e, what))
    }
}

/** The same label as [humanize], called on the key. */
@JvmName("humanizeReceiver")
fun String.humanize(): String = humanize(this)
