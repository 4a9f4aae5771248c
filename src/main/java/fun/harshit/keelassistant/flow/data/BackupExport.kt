package `fun`.harshit.keelassistant.flow.data

import android.content.Context
import android.net.Uri
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.serialization.json.JsonArray
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The whole flow database as one backup file (see FlowBackup). */
object BackupExport {
    class Built(val text: String, val flows: Int, val runs: Int)

    fun build(): Built {
        val payload = Rt.db.backupPayload()
        val b = Built(payload.toString(), (payload["flows"] as? JsonArray)?.size ?: 0, (payload["runs"] as? JsonArray)?.size ?: 0)
        Rt.db.kvPut("backup_last", "${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())}, ${b.flows} flows, ${b.runs} runs")
        return b
    }

    /** When and what the last backup held, or null if none was made. */
    fun lastNote(): String? = Rt.db.kvGet("backup_last")

    /** Writes a backup to [uri] (truncating it). */
    fun write(ctx: Context, uri: Uri): Built {
        val b = build()
        ctx.contentResolver.openOutputStream(uri, "wt")?.use { it.write(b.text.toByteArray(Charsets.UTF_8)) }
            ?: throw IllegalStateException("Could not open the file")
        return b
    }
}
