// Stand-in for Keel Flow (fun.harshit.keelflow), the separate flows app, which can't be had here: its
// handoff ContentProvider (content://fun.harshit.keelflow.handoff) with the calls Takeover makes.
// status, pause_engine and resume_engine answer a Bundle with a "json" string and change its own
// paused state; .../export gives its own flows as a keelflow-backup with its SHA-256 checksum.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException
import java.security.MessageDigest
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class KeelFlowHandoffProvider : ContentProvider() {
    private var paused = false
    private val flows = listOf(
        flow("kf-morning", "Morning plan", true, "LIVE", "time", "schedule", "notification", "post") {
            putJsonObject("schedule") { put("type", "daily"); put("time", "07:30") }
        },
        flow("kf-battery", "Battery below 15%", true, "DRY", "device", "battery_low", "notification", "post") {
            putJsonObject("params") { put("below", "15") }
        },
        flow("kf-weekly", "Weekly summary", false, "DRY", "time", "schedule", "calendar", "agenda_today") {
            putJsonObject("schedule") { put("type", "weekly"); putJsonArray("days") { add(1) }; put("time", "08:00") }
        },
    )

    override fun onCreate() = true

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val answer = when (method) {
            "status" -> buildJsonObject {
                put("ok", true); put("version", VERSION); put("code", CODE); put("paused", paused); put("flows", flows.size)
            }
            "pause_engine" -> { paused = true; buildJsonObject { put("ok", true); put("paused", true) } }
            "resume_engine" -> { paused = false; buildJsonObject { put("ok", true); put("paused", false) } }
            else -> return null
        }
        return Bundle().apply { putString("json", answer.toString()) }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        if (uri.lastPathSegment != "export") throw FileNotFoundException(uri.toString())
        val file = File(context!!.cacheDir, "keelflow-export.json").apply { writeText(export()) }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** The whole backup: its body, then "checksum", the first 16 hex digits of the body's SHA-256. */
    private fun export(): String {
        val body = JsonObject(linkedMapOf(
            "format" to JsonPrimitive("keelflow-backup"), "version" to JsonPrimitive(1), "flows" to JsonArray(flows),
            "unparsed" to JsonArray(emptyList()), "runs" to JsonArray(emptyList()), "waiting" to JsonArray(emptyList()),
            "vars" to JsonArray(emptyList()), "trash" to JsonArray(emptyList()), "kv" to JsonObject(emptyMap()),
        ))
        val sum = MessageDigest.getInstance("SHA-256").digest(body.toString().toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }.take(16)
        return JsonObject(body + ("checksum" to JsonPrimitive(sum))).toString()
    }

    private fun flow(
        id: String, name: String, enabled: Boolean, mode: String, provider: String, event: String,
        actionProvider: String, action: String, trigger: JsonObjectBuilder.() -> Unit,
    ) = buildJsonObject {
        put("id", id); put("name", name); put("enabled", enabled); put("mode", mode)
        putJsonArray("triggers") { add(buildJsonObject { put("provider", provider); put("name", event); trigger() }) }
        putJsonArray("steps") {
            add(buildJsonObject { put("type", "action"); put("id", "s1"); put("provider", actionProvider); put("action", action) })
        }
        put("createdAt", CREATED); put("updatedAt", CREATED)
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val VERSION = "0.4.2"
        private const val CODE = 42
        private const val CREATED = 1_700_000_000_000L
    }
}
