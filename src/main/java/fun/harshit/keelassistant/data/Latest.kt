/*
 * Holds a version string, a numeric code and notes text; no logic.
 */
package `fun`.harshit.keelassistant.data

class Latest(val version: String, val code: Long, val notes: String)
