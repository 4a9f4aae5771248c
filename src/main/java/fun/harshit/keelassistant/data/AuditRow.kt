/*
 * One audit entry; any field may be null when it is absent.
 */
package `fun`.harshit.keelassistant.data

class AuditRow(
    val atMs: Long?,
    val actor: String?,
    val action: String?,
    val target: String?,
    val result: String?
)
