package `fun`.harshit.keelassistant.flow.sync

import kotlinx.serialization.json.JsonObject

/**
 * The build only attaches an upsert envelope when both table and row are set.
 */
data class SyncRec(
    val kind: String,
    val id: String,            // sent as the server entityId/subject
    val version: String,
    val ts: Long,
    val payload: JsonObject,
    val op: String = "upsert",
    val table: String? = null,
    val row: JsonObject? = null, // row placed into the upsert envelope
)
