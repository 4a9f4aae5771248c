/*
 * Holds a status snapshot; on stays null when no field reports it.
 */
package `fun`.harshit.keelassistant.today

data class OpStatus(val on: Boolean?, val sending: Boolean, val sendText: String = "")
