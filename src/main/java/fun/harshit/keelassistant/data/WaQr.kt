package `fun`.harshit.keelassistant.data

/** A WhatsApp QR pairing payload and its expiry. */
class WaQr(val state: String, val payload: String?, val expiresMs: Long?)
