/*
 * Holds three strings (tool, summary and result) and is compared by value as a data class.
 */
package `fun`.harshit.keelassistant.today

data class JobStep(val tool: String, val summary: String, val result: String)
