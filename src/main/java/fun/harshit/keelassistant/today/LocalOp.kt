/*
 * Pairs an OpKind with a timestamp atMs and an optional untilMs.
 */
package `fun`.harshit.keelassistant.today

data class LocalOp(
    val kind: OpKind,
    val atMs: Long,
    val untilMs: Long? = null,
)
