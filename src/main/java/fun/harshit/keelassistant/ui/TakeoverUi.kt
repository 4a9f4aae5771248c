/*
 * Holds the values the takeover screen shows: status lines, action flags, last result,
 * permissions, backup and trash count.
 */
package `fun`.harshit.keelassistant.ui

class TakeoverUi(
    val flowLine: String,
    val flowRunning: Boolean,
    val assistantLine: String,
    val engineOn: Boolean,
    val busy: Boolean,
    val canTake: Boolean,
    val flowInstalled: Boolean,
    val result: String?,
    val resultOk: Boolean,
    val perms: List<PermUi>,
    val lastBackup: String?,
    val trashCount: Int,
)
