/*
 * Declares the provider contract, the registry that looks providers up by id, and the specs that
 * describe their actions, fields and triggers. ExternalResult turns an external provider's JSON
 * reply into an ActionResult. DescribeParser turns an app's describe JSON into a
 * ProviderDescription plus warnings. Both parsers are lenient: unreadable parts fall back to
 * defaults or are dropped, and only an input that is not a JSON object counts as a total failure.
 */
package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** A source of triggers and actions. */
interface FlowProvider {
    val id: String
    fun describe(): ProviderDescription
    suspend fun invoke(action: String, args: Map<String, String>): ActionResult
    /** Non-null when the provider cannot run here. */
    fun unavailableReason(): String? = null
}

/**
 * FlowRules reports a null from provider as an unknown provider.
 */
interface ProviderRegistry {
    fun provider(id: String): FlowProvider?
    fun all(): List<FlowProvider>
}

data class ProviderDescription(
    val id: String,
    val label: String,
    val actions: List<ActionSpec> = emptyList(),
    val triggers: List<TriggerSpec> = emptyList(),
    val dynamicTriggers: List<TriggerSpec> = emptyList(),
    val version: Int = 1,
) {
    /**
     * With duplicate names, the first matching action wins.
     */
    fun action(name: String): ActionSpec? = actions.firstOrNull { it.name == name }
    /**
     * Static triggers are searched before dynamic ones, so a static trigger wins a name clash.
     */
    fun trigger(name: String): TriggerSpec? = (triggers + dynamicTriggers).firstOrNull { it.name == name }
}

/**
 * DescribeParser treats a missing or unknown sensitivity as SENSITIVE.
 */
enum class Sensitivity { SAFE, NORMAL, SENSITIVE }

enum class FieldType { TEXT, NUMBER, ENUM, PACKAGE, URL, DURATION }

/**
 * The label defaults to the name. FlowRules checks required fields and uses label in its messages.
 */
data class FieldSpec(
    val name: String,
    val label: String = name,
    val type: FieldType = FieldType.TEXT,
    val required: Boolean = false,
    val enumValues: List<String> = emptyList(),
    /** "recipient", "host" or "package": checked against the allowlists. */
    val kind: String = "",
    val secret: Boolean = false,
    val sample: String = "",
    val hint: String = "",
    val default: String = "",
)

/** A read-only action also runs in dry mode, so later steps see real values. */
data class ActionSpec(
    val name: String,
    val label: String,
    val description: String = "",
    val fields: List<FieldSpec> = emptyList(),
    val outputs: List<FieldSpec> = emptyList(),
    val sensitivity: Sensitivity = Sensitivity.NORMAL,
    val readOnly: Boolean = false,
    val requires: List<String> = emptyList(),
)

/** [params] configure the trigger, [fields] are what the event carries. */
data class TriggerSpec(
    val name: String,
    val label: String,
    val description: String = "",
    val params: List<FieldSpec> = emptyList(),
    val fields: List<FieldSpec> = emptyList(),
    val listener: Boolean = false,
)

/** What an action returned; [vars] become {{resultVar.*}}. */
data class ActionResult(
    val ok: Boolean,
    val vars: Map<String, String>? = null,
    val message: String = "",
    val retryable: Boolean = false,
    val transient: Boolean = false,
    val error: String = "",
)

/** Reads the JSON replies of external providers. */
object ExternalResult {
    /** {"ok":true,"message":"…","vars":{…}}; anything unreadable is a failure. */
    fun parse(json: String?): ActionResult {
        // A null reply, or one that is not a JSON object, becomes a failure with a fixed message.
        val o = json?.let { FlowJson.parseObject(it) } ?: return ActionResult(false, null, "No answer from the provider")
        // A missing or non-boolean "ok" counts as a failure.
        val ok = (o["ok"] as? JsonPrimitive)?.booleanOrNull ?: false
        // The "message" key is preferred, with "error" as a fallback. The text is cut to 300
        // characters below.
        val msg = (o["message"] as? JsonPrimitive)?.contentOrNull ?: (o["error"] as? JsonPrimitive)?.contentOrNull ?: ""
        val vars = linkedMapOf<String, String>()
        // Nested vars become dotted keys. For example, {"vars":{"a":{"b":1},"l":["x"]}} gives
        // a.b=1 and l.0=x. A missing "vars" adds nothing, so the map is empty.
        ServerJson.flatten("", o["vars"], vars)
        // Only ok, vars, message and retryable are taken from the reply; transient and error keep
        // their defaults.
        return ActionResult(ok, vars.mapValues { it.value.toString() }, msg.take(300),
            retryable = (o["retryable"] as? JsonPrimitive)?.booleanOrNull ?: false)
    }

    /** A JSON object of variables, flattened to strings; null or bad JSON gives an empty map. */
    fun parseVars(json: String?): Map<String, String> {
        // A null or unreadable input gives an empty map rather than an error.
        val o = json?.let { FlowJson.parseObject(it) } ?: return emptyMap()
        val out = linkedMapOf<String, Any?>()
        ServerJson.flatten("", o, out)
        return out.mapValues { it.value?.toString() ?: "" }
    }
}

/** Reads an external app's describe JSON and the server's trigger catalog. */
object DescribeParser {
    /**
     * description is null only when the input is not a JSON object; otherwise problems become
     * warnings.
     */
    class Parsed(val description: ProviderDescription?, val warnings: List<String>)

    private fun JsonObject.s(k: String) = (this[k] as? JsonPrimitive)?.contentOrNull.orEmpty()

    /**
     * A field with a blank or missing name is dropped, and an unknown type becomes TEXT. The
     * default is never read, so it stays at its empty default.
     */
    private fun fields(e: Any?): List<FieldSpec> = (e as? JsonArray).orEmpty().mapNotNull { f ->
        val o = f as? JsonObject ?: return@mapNotNull null
        val name = o.s("name").ifBlank { return@mapNotNull null }
        FieldSpec(
            name, o.s("label").ifBlank { name },
            runCatching { FieldType.valueOf(o.s("type").uppercase()) }.getOrDefault(FieldType.TEXT),
            (o["required"] as? JsonPrimitive)?.booleanOrNull ?: false,
            (o["enum"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull },
            o.s("kind"), (o["secret"] as? JsonPrimitive)?.booleanOrNull ?: false, o.s("sample"), o.s("hint"),
        )
    }

    /**
     * A trigger without a name is dropped silently, while a nameless action adds a warning.
     */
    private fun trigger(o: JsonObject): TriggerSpec? {
        val name = o.s("name").ifBlank { return null }
        return TriggerSpec(name, o.s("label").ifBlank { name }, o.s("description"),
            fields(o["params"]), fields(o["fields"]), (o["listener"] as? JsonPrimitive)?.booleanOrNull ?: false)
    }

    /**
     * pkg serves as the fallback id and label, and is compared with the declared id.
     */
    fun parse(json: String, pkg: String): Parsed {
        // Uses the default Json parser, not FlowJson's configured one.
        val o = runCatching { Json.parseToJsonElement(json) as? JsonObject }.getOrNull()
            ?: return Parsed(null, listOf("not a JSON object"))
        val warnings = mutableListOf<String>()
        val id = o.s("id").ifBlank { pkg }
        // A mismatched id only adds a warning; the declared id is still used.
        if (id != pkg) warnings += "id $id differs from the package $pkg"
        val actions = (o["actions"] as? JsonArray).orEmpty().mapNotNull { a ->
            val ao = a as? JsonObject ?: return@mapNotNull null
            val name = ao.s("name").ifBlank { warnings += "an action has no name"; return@mapNotNull null }
            ActionSpec(
                name, ao.s("label").ifBlank { name }, ao.s("description"), fields(ao["fields"]), fields(ao["outputs"]),
                // Unknown or missing sensitivity counts as SENSITIVE.
                runCatching { Sensitivity.valueOf(ao.s("sensitivity").uppercase()) }.getOrDefault(Sensitivity.SENSITIVE),
                (ao["readOnly"] as? JsonPrimitive)?.booleanOrNull ?: false,
                (ao["requires"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull },
            )
        }
        // Entries that are not objects, or triggers without names, are skipped without a warning.
        val triggers = (o["triggers"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonObject)?.let(::trigger) }
        // dynamicTriggers stays empty, and the version falls back to 1 when missing or not an
        // integer.
        return Parsed(
            ProviderDescription(id, o.s("label").ifBlank { pkg }, actions, triggers,
                version = (o["version"] as? JsonPrimitive)?.intOrNull ?: 1),
            warnings,
        )
    }

    /** The stored server catalog as trigger specs. */
    fun parseCatalog(json: String): List<TriggerSpec> = ServerCatalog.parse(json).map { it.toTrigger() }
}
