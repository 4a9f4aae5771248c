package `fun`.harshit.keelassistant.data

/** Reminders and spoken items that make up a schedule. */
class Schedule(
    val reminders: List<Reminder>,
    val speak: List<SpeakItem>,
)
