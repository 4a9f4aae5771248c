package app.outbox

/** A failed API call: the server's (or the client's) words and the HTTP status, 0 when none came. */
class ApiException(message: String, val status: Int = 0) : Exception(message) {
    val code: Int get() = status
}
