package `fun`.harshit.keelassistant.data

/** A queued briefing from the speak queue. */
class SpeakItem(val id: String, val routineId: String, val title: String, val fireAtMs: Long?, val status: String) {
  /**
   * Any status not in this closed list counts as open, including unrecognised ones.
   */
  val open: Boolean get() = status !in listOf("done", "spoken", "completed", "cancelled", "canceled", "expired")
}
