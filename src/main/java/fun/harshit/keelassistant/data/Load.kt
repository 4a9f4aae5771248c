/*
 * A load result: a value, absent, or failed with a message.
 */
package `fun`.harshit.keelassistant.data

sealed interface Load<out T> {
    data class Ok<T>(val value: T) : Load<T>
    data object Missing : Load<Nothing>
    data class Failed(val message: String) : Load<Nothing>
}
