/*
 * A key function that returns null for every item, whatever its value.
 */
package `fun`.harshit.keelassistant.ui

object RoutinesItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
