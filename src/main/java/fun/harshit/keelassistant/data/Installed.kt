/*
 * Holds a version string paired with a numeric code, nothing more.
 */
package `fun`.harshit.keelassistant.data

class Installed(val version: String, val code: Long)
