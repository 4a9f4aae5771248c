package `fun`.harshit.keelassistant.today

/** One thing Keel didn't do, and why. */
data class SkipItem(val title: String, val reason: String)
