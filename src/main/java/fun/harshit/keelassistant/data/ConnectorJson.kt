package `fun`.harshit.keelassistant.data

import `fun`.harshit.keelassistant.data.JsonFields.bool
import `fun`.harshit.keelassistant.data.JsonFields.list
import `fun`.harshit.keelassistant.data.JsonFields.obj
import `fun`.harshit.keelassistant.data.JsonFields.str
import `fun`.harshit.keelassistant.data.JsonFields.strings
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** JSON → [Connector]. Pure — the tolerant field-picking is in [JsonFields]. */
object ConnectorJson {

    /** Keel's connector list arrives as `connectors` (or `items`); each carries its own action hint. */
    fun parse(e: JsonElement): List<Connector> {
        val connectors = e.list("connectors", "items")
        // A top-level `needs_action` list flags connectors that carry no flag of their own.
        val flagged = (e as? JsonObject)?.get("needs_action")?.strings()?.toSet() ?: emptySet()
        return connectors.mapNotNull { o ->
            val id = o.str("id", "key") ?: return@mapNotNull null
            // A missing action object still yields a ConnectorAction, with kind "none", empty how
            // and null links.
            val action = o["action"].obj()
            val fallback = action?.get("fallback").obj()
            // A per-connector flag, even an explicit false, overrides the top-level needs_action
            // list, which only fills in when both keys are absent.
            val explicit = o.bool("needs_action", "needsAction")
            Connector(
                id = id,
                name = o.str("name", "label") ?: ConnectorLogic.defaultName(id),
                state = o.str("state", "status") ?: "unknown",
                needsAction = explicit ?: (id in flagged),
                detail = o.str("detail", "message", "note") ?: "",
                action = ConnectorAction(
                    kind = action.str("kind", "type") ?: "none",
                    endpoint = action.str("endpoint"),
                    url = action.str("url"),
                    how = action.str("how", "instructions") ?: "",
                    fallbackUrl = fallback.str("url"),
                    handoff = action.str("handoff"),
                ),
            )
        }
    }
}
