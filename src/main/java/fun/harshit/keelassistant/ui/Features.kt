/*
 * Holds one compile-time switch, SERVER, which is fixed to true.
 */
package `fun`.harshit.keelassistant.ui

object Features {
    const val SERVER = true
}
