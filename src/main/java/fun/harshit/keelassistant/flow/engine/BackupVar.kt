/*
 * Holds a named value together with its updated stamp.
 */
package `fun`.harshit.keelassistant.flow.engine

data class BackupVar(val name: String, val value: String, val updated: Long)
