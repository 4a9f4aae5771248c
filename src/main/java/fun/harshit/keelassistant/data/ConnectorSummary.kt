/*
 * Result of ConnectorLogic.summary: the connector count, the number with Ok health, and the ids
 * that are Bad or are Warn and flagged.
 */
package `fun`.harshit.keelassistant.data

class ConnectorSummary(val total: Int, val ok: Int, val needing: List<String>)
