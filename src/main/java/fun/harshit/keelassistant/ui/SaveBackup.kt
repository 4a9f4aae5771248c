/*
 * Writes the built backup to the document at uri as UTF-8 and returns a user message on success or
 * on failure.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.net.Uri
import `fun`.harshit.keelassistant.flow.data.BackupExport

suspend fun saveBackup(context: Context, uri: Uri): String = try {
    val result = BackupExport.build()
    // Mode wt truncates old content first.
    context.contentResolver.openOutputStream(uri, "wt")?.use {
        it.write(result.text.toByteArray(Charsets.UTF_8))
    }
    "Saved ${result.flows} flows and ${result.runs} runs."
} catch (e: Exception) {
    "Could not save: ${e.message}"
}
