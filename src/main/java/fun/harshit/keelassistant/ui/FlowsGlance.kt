/*
 * Immutable holder of five integer counts, passed around as one value.
 */
package `fun`.harshit.keelassistant.ui

class FlowsGlance(
    val total: Int, val on: Int, val engine: Int, val failed24: Int, val needing: Int,
)
