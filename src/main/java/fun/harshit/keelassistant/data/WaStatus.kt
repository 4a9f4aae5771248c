package `fun`.harshit.keelassistant.data

/** The WhatsApp link status as the server reports it. */
class WaStatus(
    val state: String,
    val connected: Boolean,
    val lastConnectedMs: Long?,
    val phoneMasked: String,
    val needsRelink: Boolean,
    val how: String,
)
