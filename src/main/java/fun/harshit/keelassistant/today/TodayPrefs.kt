package `fun`.harshit.keelassistant.today

import `fun`.harshit.keelassistant.AssistantEnv
import java.time.LocalDate

/** What Today remembers between app launches (the optimistic overlay, the
 *  last clear state, the morning/wrap settings). Backed by the shared
 *  assistant store so it survives restarts. */
object TodayPrefs {
    /**
     * A getter, so the store is looked up on every access.
     */
    private val s get() = AssistantEnv.store

    var morningOn: Boolean
        get() = s.getBoolean("today.morning.on"); set(v) { s.prefs.edit().putBoolean("today.morning.on", v).apply() }
    /**
     * Minutes after midnight, clamped to 0..1439 on read and write; default 510 is 08:30.
     */
    var morningMin: Int
        get() = s.getLong("today.morning.min", (60 * 8 + 30).toLong()).toInt().coerceIn(0, 23 * 60 + 59)
        set(v) { s.prefs.edit().putLong("today.morning.min", v.coerceIn(0, 23 * 60 + 59).toLong()).apply() }

    const val DEFAULT_MORNING = 60 * 8 + 30 // 08:30
    var wrapOn: Boolean
        get() = s.getBoolean("today.wrap.on"); set(v) { s.prefs.edit().putBoolean("today.wrap.on", v).apply() }
    /**
     * Default 1260 minutes is 21:00.
     */
    var wrapMin: Int
        get() = s.getLong("today.wrap.min", (60 * 21).toLong()).toInt().coerceIn(0, 23 * 60 + 59)
        set(v) { s.prefs.edit().putLong("today.wrap.min", v.coerceIn(0, 23 * 60 + 59).toLong()).apply() }

    const val DEFAULT_WRAP = 60 * 21 // 21:00

    /** The clear-state record kept by [Streak]. */
    var cleared: Set<String>
        get() = Streak.decode(s.getString("today.cleared"))
        set(v) { s.setString("today.cleared", Streak.encode(v)) }

    /** task id → pending optimistic edit (→ Optimistic). */
    var ops: Map<String, LocalOp>
        get() = Optimistic.decode(s.getString("today.ops"))
        set(v) { s.setString("today.ops", if (v.isEmpty()) null else Optimistic.encode(v)) }

    /** Accepted plan proposal keys, stored comma-separated; at most the last 30 are kept. */
    var plansAccepted: Set<String>
        get() = s.getString("today.accepted").orEmpty().split(',').filter { it.isNotBlank() }.toSet()
        set(v) { s.setString("today.accepted", v.toList().takeLast(30).joinToString(",")) }

    /**
     * Each call reads and rewrites the whole map.
     */
    fun putOp(id: String, op: LocalOp) { ops = ops + (id to op) }
    fun dropOp(id: String) { ops = ops - id }

    fun noteClearState(highOpen: Int, today: LocalDate = LocalDate.now()) {
        cleared = Streak.record(cleared, today, highOpen)
    }
}
