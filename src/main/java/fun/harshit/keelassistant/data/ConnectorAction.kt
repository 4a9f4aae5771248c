/*
 * Holds a connector's action hint built by ConnectorJson.parse; fallbackUrl comes from the nested
 * fallback object.
 */
package `fun`.harshit.keelassistant.data

class ConnectorAction(
    val kind: String,
    val endpoint: String?,
    val url: String?,
    val how: String,
    val fallbackUrl: String?,
    val handoff: String?,
)
