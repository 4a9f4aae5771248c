/*
 * Holds the per-type settings list and whether the assistant is paused.
 */
package `fun`.harshit.keelassistant.data

class AssistantSettings(
    val types: List<TypeSetting>,
    val paused: Boolean
)
