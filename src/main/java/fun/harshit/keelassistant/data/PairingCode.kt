package `fun`.harshit.keelassistant.data

/** A WhatsApp pairing code to type on the phone, with its expiry and the masked number it links. */
class PairingCode(val code: String, val expiresMs: Long?, val phoneMasked: String, val how: String)
