/*
 * Persists string bodies with a fetch time and an optional ETag, one text file per key, named by
 * the SHA-1 hex digest of the key. The first line holds fetchedAt and the ETag separated by a tab,
 * and the rest of the file is the body. Reads and writes lock the instance, and every write ends
 * by trimming the directory to 20 MiB.
 */
package app.outbox

import java.io.File
import java.security.MessageDigest

class FileCache(private val cacheDir: File) {
    private val maxBytes = 20L * 1024 * 1024
    @Synchronized
    fun read(key: String): FileEntry? = runCatching {
        val f = fileFor(key)
        if (!f.exists()) return null
        val lines = f.readText()
        val idx = lines.indexOf('\n')
        // A file with no header line, or with an unparsable timestamp, reads as a miss rather than
        // an error.
        if (idx < 0) return null
        val header = lines.substring(0, idx).split('\t')
        FileEntry(
            fetchedAt = header[0].toLong(),
            body = lines.substring(idx + 1),
            etag = header.getOrNull(1).orEmpty().ifEmpty { null },
        )
    }.getOrNull()

    // Trim: evict oldest files until cache dir <= max bytes.
    fun trim() {
        val files = cacheDir.listFiles(CacheFileFilter()) ?: return
        var total = files.sumOf { it.length() }
        if (total <= maxBytes) return
        // The oldest-modified files go first: with 22 MiB stored and a 3 MiB oldest file, one
        // deletion brings the total to 19 MiB.
        files.sortedBy { it.lastModified() }.forEach {
            if (total <= maxBytes) return
            total -= it.length()
            it.delete()
        }
    }

    private fun fileFor(key: String): File =
        File(cacheDir, "swr_" + MessageDigest.getInstance("SHA-1").digest(key.toByteArray()).joinToString("") { "%02x".format(it) } + ".txt")

    @Synchronized
    fun write(key: String, entry: FileEntry) {
        runCatching {
            cacheDir.mkdirs()
            val f = fileFor(key)
            val tmp = File(cacheDir, f.name + ".tmp")
            // Tabs and newlines are replaced so the header stays one line with two fields.
            val etag = entry.etag.orEmpty().replace('\n', ' ').replace('\t', ' ')
            tmp.writeText("${entry.fetchedAt}\t$etag\n${entry.body}")
            // If renaming over the existing file fails, the old file is deleted and the rename is
            // tried once more.
            if (!tmp.renameTo(f)) { f.delete(); tmp.renameTo(f) }
            trim()
        }
    }
}
