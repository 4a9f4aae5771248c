package `fun`.harshit.keelassistant.ui

/** Gives the key of the item at a list index. */
class RoutinesItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    override fun invoke(index: Int): Any? =
        key(items[index])
}
