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
        val connectors = list(e, "connectors", "items")
        // A top-level `needs_action` list flags connectors that carry no flag of their own.
        val flagged = (e as? JsonObject)?.get("needs_action")?.let { strings(it) }?.toSet() ?: emptySet()
        return connectors.mapNotNull { o ->
            val id = str(o, "id", "key") ?: return@mapNotNull null
            // A missing action object still yields a ConnectorAction, with kind "none", empty how
            // and null links.
            val action = obj(o["action"])
            val fallback = obj(action?.get("fallback"))
            // A per-connector flag, even an explicit false, overrides the top-level needs_action
            // list, which only fills in when both keys are absent.
            val explicit = bool(o, "needs_action", "needsAction")
            Connector(
                id = id,
                name = str(o, "name", "label") ?: ConnectorLogic.defaultName(id),
                state = str(o, "state", "status") ?: "unknown",
                needsAction = explicit ?: (id in flagged),
                detail = str(o, "detail", "message", "note") ?: "",
                action = ConnectorAction(
                    kind = str(action, "kind", "type") ?: "none",
                    endpoint = str(action, "endpoint"),
                    url = str(action, "url"),
                    how = str(action, "how", "instructions") ?: "",
                    fallbackUrl = str(fallback, "url"),
                    handoff = str(action, "handoff"),
                ),
            )
        }
    }
}
