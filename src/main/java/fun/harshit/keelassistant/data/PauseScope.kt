/*
 * Each scope carries a stable id for the saved selection string, plus a title and blurb for
 * display.
 */
package `fun`.harshit.keelassistant.data

// The areas a pause can cover.
enum class PauseScope(val id: String, val title: String, val blurb: String) {
    ASSISTANT(
        "assistant",
        "Assistant actions",
        "Reminders, tasks and replies it creates.",
    ),
    FLOWS(
        "flows",
        "Flows on this phone",
        "Every flow on this phone.",
    ),
    WATCHES(
        "watches",
        "Server watches and events",
        "The server's kill switch for watches.",
    ),
}
