package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement

/**
 * One entry in the activity feed.
 *
 * The time is kept as data, not pre-formatted, so it can be rendered by the card.
 */
class ActivityItem(
    val id: String,
    val atMs: Long?,
    val kind: String,
    val title: String,
    val detail: String,
    /** Whether the entry can be undone. */
    val undoable: Boolean,
    /** Raw proposal id as sent by the server, which may be a number or a string. */
    val proposalIdRaw: JsonElement?
)
