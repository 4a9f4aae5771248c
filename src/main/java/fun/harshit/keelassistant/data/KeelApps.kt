/*
 * Fixed roster of companion apps, each with an id, an Android package name and a display name,
 * plus values derived from it. PACKAGES is computed from KNOWN once, when the object first
 * initializes, so both share the same order. The catalog URL and store package are compile-time
 * constants.
 */
package `fun`.harshit.keelassistant.data

/** The roster of Keel apps. */
object KeelApps {
    /**
     * Each id and package name appears once, and the last entry's package equals STORE_PKG.
     */
    val KNOWN = listOf(
        KeelApp("launcher", "com.example.studylauncher", "Keel"),
        KeelApp("companion", "com.example.leetcodecompanion", "LeetCode"),
        KeelApp("keelassistant", "com.example.keelassistant", "Assistant"),
        KeelApp("brain", "com.example.studybrain", "Brain"),
        KeelApp("keelmail", "com.example.keelmail", "Mail"),
        KeelApp("keelmessages", "com.example.keelmessages", "Messages"),
        KeelApp("keelphone", "com.example.keelphone", "Phone"),
        KeelApp("keelpeople", "com.example.keelpeople", "People"),
        KeelApp("keelcalendar", "com.example.keelcalendar", "Calendar"),
        KeelApp("keelnotes", "com.example.keelnotes", "Notes"),
        KeelApp("keelrecall", "com.example.keelrecall", "Recall"),
        KeelApp("keelvault", "com.example.keelvault", "Vault"),
        KeelApp("keelbrowser", "com.example.keelbrowser", "Browser"),
        KeelApp("keelvpn", "com.example.keelvpn", "VPN"),
        KeelApp("keelmaps", "com.example.keelmaps", "Maps"),
        KeelApp("keelhealth", "com.example.keelhealth", "Health"),
        KeelApp("keelgym", "com.example.keelgym", "Gym"),
        KeelApp("keelmoney", "com.example.keelmoney", "Money"),
        KeelApp("studymarkets", "com.example.studymarkets", "Markets"),
        KeelApp("keellaw", "com.example.keellaw", "Law"),
        KeelApp("keelflow", "com.example.keelflow", "Flow"),
        KeelApp("keeldeck", "com.example.keeldeck", "Deck"),
        KeelApp("studynews", "com.example.studynews", "News"),
        KeelApp("studybooks", "com.example.studybooks", "Books"),
        KeelApp("studymedia", "com.example.studymedia", "Media"),
        KeelApp("keelkeyboard", "com.example.keelkeyboard", "Keyboard"),
        KeelApp("keelstore", "com.example.keelstore", "Store"),
    )
    /**
     * Same order as KNOWN, e.g. the third item is the Assistant entry's package.
     */
    val PACKAGES = KNOWN.map { it.pkg }
    /**
     * Compile-time constant, inlined where it is used.
     */
    const val CATALOG_URL = "https://apps.keel.example/apps.json"
    /**
     * Repeats the store entry's package as a constant, so the two must be kept in step by hand.
     */
    const val STORE_PKG = "com.example.keelstore"
}
