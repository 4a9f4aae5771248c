package `fun`.harshit.keelassistant.flow.sync

import java.security.MessageDigest

/** Deterministic sync keys. Hex lowercased. */
object SyncKeys {
    private fun Byte.toHex(): CharSequence = "%02x".format(this)
    /**
     * Output is 64 lowercase hex chars, because each byte is zero-padded to two digits.
     */
    fun sha(s: String): String = MessageDigest.getInstance("SHA-256").digest(
        s.toByteArray(Charsets.UTF_8)
    ).joinToString("") { it.toHex() }

    /** Upsert key: bumps when the record content version changes. Over-long keys are hashed. */
    fun key(app: String, device: String, kind: String, id: String, version: String, gen: Int = 0): String {
        // A gen of 0 or below adds no suffix; gen 2 appends ":r2", which gives a new key for the
        // same version.
        val base = "$app:$device:$kind:$id:$version" + if (gen > 0) ":r$gen" else ""
        // Keys over 200 chars become the first 40 hex chars of their SHA-256.
        return if (base.length > 200) sha(base).take(40) else base
    }

    /** Deterministic content version from any string fingerprint. */
    fun contentVersion(content: String): String = sha(content).take(12)

    /** Tombstone version: "d" followed by [ts]. */
    fun tombstoneVersion(ts: Long): String = "d$ts"
}
