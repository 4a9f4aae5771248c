package `fun`.harshit.keelassistant.today

/**
 * Keel's own rules about what is and isn't safe to automate, decided
 * from the class id alone.
 */
object PolicyRules {

    /** Anything that leaves the device. */
    private val OUTWARD = listOf(
        "send", "message", "whatsapp", "email", "mail", "reply", "post",
        "sms", "call", "tweet", "share",
    )

    /** Money or destruction: never automatic, not a setting that can move. */
    private val NEVER_AUTO = listOf(
        "pay", "spend", "purchase", "buy", "transfer", "delete", "remove", "erase",
    )

    /**
     * This is a case-insensitive substring match, so "auto_remove_spam" and "repay_friend" both
     * count.
     */
    fun neverAuto(classId: String): Boolean {
        val c = classId.lowercase()
        return NEVER_AUTO.any { c.contains(it) }
    }

    /**
     * This is also a substring match, so "recall_notes" counts as outward because it contains
     * "call".
     */
    fun outward(classId: String): Boolean {
        val c = classId.lowercase()
        return OUTWARD.any { c.contains(it) }
    }

    /** The modes Keel will offer for this class. */
    fun allowed(classId: String): List<Mode> = when {
        // neverAuto is checked first, so "send_payment" matches both lists but gets ASK only,
        // never DRAFT.
        neverAuto(classId) -> listOf(Mode.ASK)
        outward(classId) -> listOf(Mode.DRAFT, Mode.ASK)
        else -> listOf(Mode.AUTO, Mode.DRAFT, Mode.ASK)
    }

    /** If Keel Assistant asks for something Keel won't allow, fall back safely. */
    fun safe(classId: String, wanted: Mode): Mode =
        if (wanted in allowed(classId)) wanted else allowed(classId).first()

    /** The sentence explaining a class's restriction, or null if it has none. */
    fun note(classId: String): String? = when {
        neverAuto(classId) -> "Never automatic. Spending and deleting always ask you first."
        // This must come before outward, since every whatsapp id is also outward. A neverAuto id
        // still gets the spending note.
        classId.lowercase().contains("whatsapp") ->
            "WhatsApp uses the fixed template only. Anything else is a draft for you."
        outward(classId) -> "Anything sent to another person starts as a draft you approve."
        else -> null
    }
}
