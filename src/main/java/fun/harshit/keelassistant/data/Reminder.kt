package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonObject

/** a reminder row; [raw] keeps the server's original JSON object. */
class Reminder(
    val id: String,
    val title: String,
    val body: String,
    val fireAtMs: Long?,
    val kind: String,
    val status: String,
    val raw: JsonObject,
) {
    /** still pending (done/dismissed/cancelled are not). */
    val open get() = status !in listOf("done", "completed", "cancelled", "canceled", "dismissed", "deleted", "expired")
    /** still open and more than a minute past its fire time → flagged overdue. */
    fun overdue(now: Long = System.currentTimeMillis()) = open && fireAtMs?.let { it < now - 60_000 } == true
}
