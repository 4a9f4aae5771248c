/*
 * Holds one timed plan entry; whole minutes and a key built from start and title derive from it.
 */
package `fun`.harshit.keelassistant.today

data class PlanBlock(
    val startMs: Long,
    val endMs: Long,
    val kind: BlockKind,
    val title: String,
    val ref: String = "",
    val why: String = "",
    val how: String = "",
    val flexible: Boolean = false,
) {
    val minutes: Int get() = ((endMs - startMs) / 60000).toInt()
    val key: String get() = "$startMs|$title"
}
