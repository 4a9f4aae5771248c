package `fun`.harshit.keelassistant.today

/**
 * The kind of action a todo item's `how` text describes, with its button label. The verb is
 * matched against common keywords, first match wins; blank or unmatched text is [OTHER].
 */
enum class HowKind(val label: String) {
    REPLY("Reply"), CALL("Call"), PAY("Pay"), CALENDAR("Add to calendar"), OPEN("Open"), OTHER("Do it");

    companion object {
        fun of(how: String): HowKind {
            val h = how.lowercase()
            return when {
                h.isBlank() -> OTHER
                // Branches are tried in order on substrings, so "pay the phone bill" is CALL, not
                // PAY.
                h.contains("call") || h.contains("phone") || h.contains("ring ") -> CALL
                h.contains("pay") || h.contains("transfer") -> PAY
                h.contains("calendar") || h.contains("schedule") || h.contains("event") -> CALENDAR
                h.contains("reply") || h.contains("respond") || h.contains("answer") || h.contains("draft")
                    || h.contains("send") -> REPLY

                // Tried last, so any earlier verb wins: "read and reply" is REPLY.
                h.contains("open") || h.contains("check") || h.contains("read") -> OPEN
                else -> OTHER
            }
        }
    }
}
