/*
 * Turns server JSON about WhatsApp linking into PairingCode, WaQr and WaStatus values. Each
 * function reads its fields through JsonFields and fills in a default wherever a field comes back
 * null, so only pairing can reject its input.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement

object WhatsAppJson {
    fun pairing(element: JsonElement): PairingCode? {
        val json = JsonFields.obj(element)
        // A null or blank code gives null, so {"code": "  "} yields no PairingCode; the other
        // fields are optional.
        val code = JsonFields.str(json, "code")?.takeIf { it.isNotBlank() } ?: return null
        return PairingCode(
            code = code,
            expiresMs = JsonFields.timeMs(json, "expires_at"),
            phoneMasked = JsonFields.str(json, "phone_number_masked").orEmpty(),
            how = JsonFields.str(json, "how").orEmpty(),
        )
    }

    fun qr(element: JsonElement): WaQr {
        val json = JsonFields.obj(element)
        // A null state becomes "unknown", while the qr payload and expiry stay nullable.
        return WaQr(
            state = JsonFields.str(json, "state") ?: "unknown",
            payload = JsonFields.str(json, "qr"),
            expiresMs = JsonFields.timeMs(json, "expires_at"),
        )
    }

    fun status(element: JsonElement): WaStatus {
        val json = JsonFields.obj(element)
        // Null booleans read as false, so a status without needs_relink never asks for a relink.
        return WaStatus(
            state = JsonFields.str(json, "state") ?: "unknown",
            connected = JsonFields.bool(json, "connected") ?: false,
            lastConnectedMs = JsonFields.timeMs(json, "last_connected_at"),
            phoneMasked = JsonFields.str(json, "phone_number_masked").orEmpty(),
            needsRelink = JsonFields.bool(json, "needs_relink") ?: false,
            how = JsonFields.str(json, "how").orEmpty(),
        )
    }
}
