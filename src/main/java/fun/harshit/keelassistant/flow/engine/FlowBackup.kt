/*
 * Builds the whole-database backup object and checks one before import. payload puts the sections
 * in a fixed key order and appends a checksum computed over everything else. verify parses the
 * text, checks the format tag, recomputes that checksum over the object without its "checksum" key
 * and extracts each section. It then test-decodes the flows, runs and waiting runs, so a bad entry
 * stops the import before anything is used.
 */
package `fun`.harshit.keelassistant.flow.engine

import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

/** The whole-database backup: its JSON payload and the checks an import runs first. */
object FlowBackup {
    const val FORMAT = "keelflow-backup"

    fun runJson(r: RunRecord): JsonObject = FlowJson.run(r)
    fun run(o: JsonObject): RunRecord = FlowJson.run(o)

    fun payload(
        flows: List<JsonObject>, unparsed: List<String>, runs: List<JsonObject>, waiting: List<JsonObject>,
        vars: List<BackupVar>, trash: List<JsonObject>, kv: Map<String, String>,
    ): JsonObject {
        // Key order matters here. The checksum covers this object's text, and verify rebuilds the
        // same text from the parsed keys in file order.
        val body = JsonObject(linkedMapOf(
            "format" to JsonPrimitive(FORMAT),
            "version" to JsonPrimitive(1),
            "flows" to JsonArray(flows),
            "unparsed" to JsonArray(unparsed.map { JsonPrimitive(it) }),
            "runs" to JsonArray(runs),
            "waiting" to JsonArray(waiting),
            "vars" to JsonArray(vars.map {
                // Each variable is written as its own object with name, value and update time.
                JsonObject(mapOf("name" to JsonPrimitive(it.name), "value" to JsonPrimitive(it.value), "updated" to JsonPrimitive(it.updated)))
            }),
            "trash" to JsonArray(trash),
            "kv" to JsonObject(kv.mapValues { JsonPrimitive(it.value) }),
        ))
        // The checksum is added after hashing, so it sits outside the text it covers.
        return JsonObject(body + ("checksum" to JsonPrimitive(checksum(body))))
    }

    /**
     * Takes the first 16 lowercase hex characters (64 bits) of the SHA-256 of the compact JSON
     * text; each byte gives two hex digits.
     */
    private fun checksum(body: JsonObject): String =
        MessageDigest.getInstance("SHA-256").digest(body.toString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.take(16)

    /**
     * The sections of a backup that passed verify. Flows stay as raw JSON objects and are decoded
     * only when flows() is called.
     */
    class Verified(
        val flowObjects: List<JsonObject>,
        val unparsed: List<String>,
        val runObjects: List<JsonObject>,
        val waitingObjects: List<JsonObject>,
        val vars: List<BackupVar>,
        val trashObjects: List<JsonObject>,
        val kv: Map<String, String>,
        val checksum: String,
    ) {
        /** The flows, in the order of [flowObjects]. */
        fun flows(): List<Flow> = flowObjects.map { FlowJson.flow(it) }
    }

    /** Throws [FlowFormatException] unless [json] is an intact backup whose flows, runs and waits all read. */
    fun verify(json: String): Verified {
        val o = FlowJson.parseObject(json) ?: throw FlowFormatException("The backup is not JSON.")
        if ((o["format"] as? JsonPrimitive)?.contentOrNull != FORMAT) throw FlowFormatException("This is not a Keel Flow backup.")
        val sum = (o["checksum"] as? JsonPrimitive)?.contentOrNull.orEmpty()
        // A missing checksum reads as empty and can never equal the 16-character digest. A change
        // to any other key changes the hashed text and fails here too.
        if (sum != checksum(JsonObject(o - "checksum"))) throw FlowFormatException("The backup is damaged (checksum mismatch).")
        // A missing section gives an empty list, but any element that is not an object fails the
        // whole backup.
        fun objs(k: String) = (o[k] as? JsonArray).orEmpty().map { it as? JsonObject ?: throw FlowFormatException("Bad $k entry") }
        val v = Verified(
            objs("flows"),
            (o["unparsed"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull },
            objs("runs"), objs("waiting"),
            objs("vars").map {
                // A variable with a missing or unreadable field gets an empty string or an update
                // time of 0 instead of failing.
                BackupVar((it["name"] as? JsonPrimitive)?.contentOrNull.orEmpty(), (it["value"] as? JsonPrimitive)?.contentOrNull.orEmpty(),
                    (it["updated"] as? JsonPrimitive)?.longOrNull ?: 0L)
            },
            objs("trash"),
            (o["kv"] as? JsonObject).orEmpty().mapValues { (it.value as? JsonPrimitive)?.contentOrNull.orEmpty() },
            sum,
        )
        try {
            // These decodes only prove that every entry reads; the results are thrown away. Any
            // exception becomes a FlowFormatException whose message is cut to 120 characters.
            v.flows(); v.runObjects.forEach { run(it) }; v.waitingObjects.forEach { FlowJson.runState(it) }
        } catch (e: Exception) {
            throw FlowFormatException("The backup holds an unreadable entry: ${e.message?.take(120)}")
        }
        return v
    }
}
