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
        val b = assemble()
        note(b)
        return b
    }

    private fun assemble(): Built {
        val payload = Rt.db.backupPayload()
        return Built(payload.toString(), (payload["flows"] as? JsonArray)?.size ?: 0, (payload["runs"] as? JsonArray)?.size ?: 0)
    }

    private fun note(b: Built) {
        Rt.db.kvPut("backup_last", "${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())}, ${b.flows} flows, ${b.runs} runs")
    }

    /** When and what the last backup held, or null if none was made. */
    fun lastNote(): String? = Rt.db.kvGet("backup_last")

    /** Writes a backup to [uri] (truncating it). */
    fun write(ctx: Context, uri: Uri): Built {
        val b = assemble()
        ctx.contentResolver.openOutputStream(uri, "wt")?.use { it.write(b.text.toByteArray(Charsets.UTF_8)) }
            ?: throw IllegalStateException("Could not open the file")
        note(b)
        return b
    }
}
