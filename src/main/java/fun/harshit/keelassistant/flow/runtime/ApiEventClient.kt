/*
 * Reads flow events from the server and acknowledges them, through the shared Rt.api client. poll
 * asks for up to 100 events after a cursor, waiting up to waitSec, and parses the reply with
 * ServerJson; ack tells the server which events have been handled.
 */
package `fun`.harshit.keelassistant.flow.runtime

import `fun`.harshit.keelassistant.flow.engine.ServerEvent
import `fun`.harshit.keelassistant.flow.engine.ServerEventClient
import `fun`.harshit.keelassistant.flow.engine.ServerJson
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLEncoder

/** [ServerEventClient] backed by the app's API client. */
object ApiEventClient : ServerEventClient {
    override suspend fun poll(after: String?, waitSec: Int): List<ServerEvent> {
        // With no cursor the query has no "after" parameter; otherwise the cursor is URL-encoded
        // before it is appended.
        val cursor = after?.let { "&after=" + URLEncoder.encode(it, "UTF-8") }.orEmpty()
        val body = Rt.api.get("/actions/flow/events?limit=100&wait=$waitSec$cursor", false)
        return ServerJson.parseEvents(body.toString())
    }

    override suspend fun ack(cursor: String) {
        Rt.api.post("/actions/flow/events/ack",
            kotlinx.serialization.json.buildJsonObject {
                // A numeric cursor is sent as a JSON number ("57" becomes 57); anything else is
                // sent as a string.
                put("upTo", cursor.toLongOrNull()?.let { JsonPrimitive(it) } ?: JsonPrimitive(cursor))
            })
    }
}
