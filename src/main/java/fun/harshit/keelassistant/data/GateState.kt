/*
 * Three gate states; nothing shown here defines moves between them.
 */
package `fun`.harshit.keelassistant.data

enum class GateState {
    NeedsToken,
    Locked,
    Unlocked,
}
