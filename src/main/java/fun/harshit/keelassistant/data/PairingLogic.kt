package `fun`.harshit.keelassistant.data

/** The countdown and look of a WhatsApp pairing code. */
object PairingLogic {
    /** How long a code lasts from when it is issued. */
    private const val LIFETIME_S = 180

    /** Whole seconds until [expiresMs], never below 0; 0 without an expiry. */
    fun secondsLeft(expiresMs: Long?, now: Long): Int =
        if (expiresMs == null) 0 else ((expiresMs - now + 999) / 1000).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()

    /** The part of the code's life left, 0..1. */
    fun fraction(expiresMs: Long?, now: Long): Float =
        (secondsLeft(expiresMs, now).toFloat() / LIFETIME_S).coerceIn(0f, 1f)

    /** "ABCD1234" reads "ABCD-1234", as WhatsApp shows it. */
    fun format(code: String): String =
        if (code.length == 8 && '-' !in code) code.take(4) + "-" + code.drop(4) else code

    /** 75 reads "1:15". */
    fun clock(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)
}
