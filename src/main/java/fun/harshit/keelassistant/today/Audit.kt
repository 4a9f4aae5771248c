/*
 * Holds an audit's commands together with its ledger entries.
 */
package `fun`.harshit.keelassistant.today

data class Audit(val commands: List<AuditCommand>, val entries: List<LedgerEntry>)
