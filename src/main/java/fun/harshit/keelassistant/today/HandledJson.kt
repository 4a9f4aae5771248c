package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.data.JsonFields
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Parses the server's `handled` array. A bare string entry or a missing `evidence` is tolerated
 * rather than dropping the whole array. An entry is dropped only when there's nothing to show at
 * all (no title), never for a missing `evidence`, which becomes the empty string here.
 * Entries with a repeated id are dropped after the first.
 */
object HandledJson {
    /**
     * Synthesized ids are "$prefix$i", where i counts every raw element, dropped ones too. Input
     * that isn't an array gives an empty list.
     */
    fun parseList(e: JsonElement?, prefix: String = "~"): List<Handled> =
        (e as? JsonArray)?.mapIndexedNotNull { i, el ->
            when (el) {
                is JsonPrimitive -> {
                    // JsonNull is a JsonPrimitive with null content, so it is dropped here along
                    // with blank strings.
                    val t = el.contentOrNull?.takeIf { it.isNotBlank() } ?: return@mapIndexedNotNull null
                    Handled(id = "$prefix$i", title = t, evidence = "", atMs = null)
                }

                is JsonObject -> {
                    val t = JsonFields.str(el, "title", "summary", "text", "name")
                        ?: return@mapIndexedNotNull null
                    // A non-empty `evidence` list is joined with "; ". Otherwise the first scalar
                    // among the fallback fields is used.
                    val pr = JsonFields.strings(el["evidence"]).takeIf { it.isNotEmpty() }?.joinToString("; ")
                        ?: JsonFields.str(el, "proof", "detail", "note", "evidence")
                    // A server id replaces the index id. distinctBy keeps the first entry for each
                    // id.
                    Handled(
                        id = JsonFields.str(el, "id") ?: "$prefix$i",
                        title = t,
                        evidence = pr ?: "",
                        atMs = JsonFields.timeMs(el, "at", "done_at", "when"),
                    )
                }

                else -> null
            }
        }?.distinctBy { it.id } ?: emptyList()
}
