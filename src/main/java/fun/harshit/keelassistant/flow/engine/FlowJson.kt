package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/** Flows, runs, waiting runs and the safety config to and from the JSON FlowDb stores. */
object FlowJson {
    /** Unknown keys are skipped and missing ones take their defaults, so older rows still load. */
    val json = Json { configureJson(this) }
    private val pretty = Json { configureJsonFormat(this) }

    fun configureJson(b: JsonBuilder) {
        b.ignoreUnknownKeys = true
        b.encodeDefaults = true
        b.explicitNulls = false
        b.classDiscriminator = "type"
    }

    fun configureJsonFormat(b: JsonBuilder) {
        configureJson(b)
        b.prettyPrint = true
    }

    fun flow(f: Flow): JsonObject = json.encodeToJsonElement(Flow.serializer(), f).jsonObject
    fun flow(o: JsonObject): Flow = json.decodeFromJsonElement(Flow.serializer(), o)
    fun parse(s: String): Flow = json.decodeFromString(Flow.serializer(), s)

    /** Null when [s] is not a JSON object. */
    fun parseObject(s: String): JsonObject? = runCatching { json.parseToJsonElement(s) as? JsonObject }.getOrNull()

    fun recordsJson(steps: List<StepRecord>): JsonArray =
        json.encodeToJsonElement(ListSerializer(StepRecord.serializer()), steps).jsonArray
    fun stepRecords(s: String?): List<StepRecord> =
        runCatching { json.decodeFromString(ListSerializer(StepRecord.serializer()), s ?: "[]") }.getOrDefault(emptyList())

    fun runState(s: RunState): JsonObject = json.encodeToJsonElement(RunState.serializer(), s).jsonObject
    fun runState(o: JsonObject): RunState = json.decodeFromJsonElement(RunState.serializer(), o)

    fun run(r: RunRecord): JsonObject = json.encodeToJsonElement(RunRecord.serializer(), r).jsonObject
    fun run(o: JsonObject): RunRecord = json.decodeFromJsonElement(RunRecord.serializer(), o)

    /** A missing or unreadable config gives the defaults. */
    fun config(s: String?): SafetyConfig =
        s?.let { runCatching { json.decodeFromString(SafetyConfig.serializer(), it) }.getOrNull() } ?: SafetyConfig()
    fun config(c: SafetyConfig): JsonObject = json.encodeToJsonElement(SafetyConfig.serializer(), c).jsonObject

    /** The flow as JSON text, indented when [pretty]. */
    fun toText(f: Flow, pretty: Boolean): String =
        if (pretty) this.pretty.encodeToString(Flow.serializer(), f) else json.encodeToString(Flow.serializer(), f)

    /**
     * A shared flow (JSON or share text) as a new flow: fresh [id], switched off and in dry mode.
     */
    fun import(text: String, id: String, now: Long): Flow {
        val body = text.trim().let { if (it.startsWith("{")) it else ShareText.decode(it) }
        val f = try {
            parse(body)
        } catch (e: Exception) {
            throw FlowFormatException("Not a flow: ${e.message?.take(120)}")
        }
        return f.copy(id = id, enabled = false, mode = RunMode.DRY, lastError = "", createdAt = now, updatedAt = now)
    }
}
