package `fun`.harshit.keelassistant.today

/** One clash in the day's plan, as a sentence to show. */
data class Conflict(val text: String)
