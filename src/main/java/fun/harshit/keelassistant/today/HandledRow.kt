/*
 * Pairs a title with its evidence text, visible only inside this module.
 */
package `fun`.harshit.keelassistant.today

internal class HandledRow(val title: String, val evidence: String)
