package `fun`.harshit.keelassistant.flow.runtime

/** Something the user must grant for a flow to work. */
enum class Need { NOTIFICATIONS, EXACT_ALARMS, LISTENER, DND, CALENDAR, BLUETOOTH }
