/*
 * Pairs a URL with its expiresAt value, unchecked here.
 */
package `fun`.harshit.keelassistant.flow.engine

data class Takeover(val url: String, val expiresAt: Long)
