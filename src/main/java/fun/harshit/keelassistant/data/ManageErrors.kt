package `fun`.harshit.keelassistant.data

/** One message per failure, in plain English. */
object ManageErrors {

    /** Words for display: the server's own text for a bad request or server error
     * when it gave one, else a fixed sentence. */
    fun words(kind: ManageError, serverText: String? = null): String = when (kind) {
        ManageError.Locked -> "Unlock with your fingerprint or screen lock first."
        ManageError.Offline -> "No connection. Nothing was changed."
        ManageError.NotBuilt -> "Your server does not have this yet."
        ManageError.Off -> "The server manager is switched off. Turn it on first."
        ManageError.Forbidden -> "The server refused this: the manage token was not accepted, or this change is not allowed for that service."
        ManageError.Unauthorized -> "Keel Assistant could not sign in to your server. Open the Keel launcher once and try again."
        ManageError.Busy -> "The server is busy right now (a heavy job is running). Try again in a minute."
        ManageError.Expired -> "That confirmation ran out or was already used. Nothing was changed. Start again."
        ManageError.RateLimited -> "Too many changes just now. The server allows 10 changes an hour and one per service a minute. Wait a bit."
        // Only BadRequest and Server show the server's text; every other kind ignores it.
        ManageError.BadRequest -> serverText ?: "The server did not accept that request."
        ManageError.Server -> serverText ?: "The server had a problem. Nothing was changed that you can rely on; check the audit."
    }

    /** True when it cannot be told whether anything happened: a server error or no connection. */
    fun uncertain(kind: ManageError): Boolean = kind == ManageError.Server || kind == ManageError.Offline

    /** Map an HTTP code (and its body, for the off vs forbidden split on 403) to a kind. */
    fun kind(code: Int, body: String?): ManageError = when (code) {
        // A code of 0 is treated as no connection.
        0 -> ManageError.Offline
        401 -> ManageError.Unauthorized
        501 -> ManageError.NotBuilt
        403 -> when {
            // A switched-off manager is told apart by the body, matched with and without a space
            // after the colon. Any other 403 is Forbidden.
            body.orEmpty().contains("\"enabled\":false") || body.orEmpty().contains("\"enabled\": false") -> ManageError.Off
            else -> ManageError.Forbidden
        }
        // 404 maps to NotBuilt, the same as 501.
        404 -> ManageError.NotBuilt
        409 -> ManageError.Busy
        410 -> ManageError.Expired
        429 -> ManageError.RateLimited
        // 400 and 422 both show the server's text. Any code not listed, including other 5xx, falls
        // to Server.
        400, 422 -> ManageError.BadRequest
        else -> ManageError.Server
    }
}
