/*
 * Describes and evaluates the conditions that guard and steer flow steps. A Condition is a tree of
 * comparisons, logic and clock checks that kotlinx.serialization reads and writes with the
 * SerialName of each kind. Conditions.eval walks the tree against a Scope, rendering comparison
 * sides with Templates.render and taking the local time from the scope's TimeCtx.
 * Conditions.describe turns the same tree into words.
 */
package `fun`.harshit.keelassistant.flow.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import java.time.LocalTime

/** Values a template sees: variables plus the clock. */
class Scope(val vars: Map<String, String>, val time: TimeCtx)

/** A rendered template: its [text], the paths it could not resolve and filter warnings. */
data class Rendered(val text: String, val missing: List<String>, val warnings: List<String> = emptyList())

/**
 * The SerialName on each subclass is how that kind is named in stored flows, so renaming one stops
 * older data from reading.
 */
@Serializable
sealed class Condition {
    /** [left] and [right] are templates; unary ops ignore [right]. */
    @Serializable @SerialName("cmp")
    data class Cmp(val left: String, val op: Op, val right: String = "") : Condition()
    @Serializable @SerialName("and")
    data class And(val items: List<Condition>) : Condition()
    @Serializable @SerialName("or")
    data class Or(val items: List<Condition>) : Condition()
    @Serializable @SerialName("not")
    data class Not(val inner: Condition) : Condition()
    /** Local time between [from] and [to] ("HH:mm"); may wrap midnight. */
    @Serializable @SerialName("time_window")
    data class TimeWindow(val from: String, val to: String) : Condition()
    /** Today is one of [days], 1=Mon..7=Sun. */
    @Serializable @SerialName("weekdays")
    data class Weekdays(val days: Set<Int>) : Condition()
}

/**
 * unary marks ops that look only at the left side; describe then leaves out the right side.
 */
enum class Op(val unary: Boolean = false) {
    EQ, NE, LT, LE, GT, GE, CONTAINS, NOT_CONTAINS, STARTS_WITH, ENDS_WITH, MATCHES,
    EMPTY(true), NOT_EMPTY(true),
}

object Conditions {
    /** A null condition holds. */
    fun eval(c: Condition?, scope: Scope): Boolean = when (c) {
        // all on an empty And gives true, and any on an empty Or gives false.
        null -> true
        is Condition.Cmp -> cmp(c, scope)
        is Condition.And -> c.items.all { eval(it, scope) }
        is Condition.Or -> c.items.any { eval(it, scope) }
        is Condition.Not -> !eval(c.inner, scope)
        is Condition.TimeWindow -> window(c.from, c.to, scope.time.at(scope.time.nowMs).toLocalTime())
        is Condition.Weekdays -> scope.time.at(scope.time.nowMs).dayOfWeek.value in c.days
    }

    private fun cmp(c: Condition.Cmp, scope: Scope): Boolean {
        // Both sides are rendered and trimmed before comparing; the paths that failed to render
        // are not looked at here.
        val l = Templates.render(c.left, scope).text.trim()
        val r = Templates.render(c.right, scope).text.trim()
        // Numbers compare as numbers when both sides parse, otherwise as text.
        val ln = l.toDoubleOrNull(); val rn = r.toDoubleOrNull()
        // "10" vs "9" compares as numbers, so 10 > 9; "10" vs "abc" compares as text ignoring
        // case, where "10" vs "9" would have given "10" < "9".
        val order = if (ln != null && rn != null) ln.compareTo(rn) else l.compareTo(r, ignoreCase = true)
        return when (c.op) {
            Op.EQ -> order == 0
            Op.NE -> order != 0
            Op.LT -> order < 0
            Op.LE -> order <= 0
            Op.GT -> order > 0
            Op.GE -> order >= 0
            // The text ops ignore numbers and case: "Hello" contains "ELL".
            Op.CONTAINS -> l.contains(r, ignoreCase = true)
            Op.NOT_CONTAINS -> !l.contains(r, ignoreCase = true)
            Op.STARTS_WITH -> l.startsWith(r, ignoreCase = true)
            Op.ENDS_WITH -> l.endsWith(r, ignoreCase = true)
            // The right side is a regex matched anywhere in the left and case-sensitive; an
            // invalid pattern gives false.
            Op.MATCHES -> runCatching { Regex(r).containsMatchIn(l) }.getOrDefault(false)
            // The left side is trimmed, so a value of spaces only counts as empty.
            Op.EMPTY -> l.isEmpty()
            Op.NOT_EMPTY -> l.isNotEmpty()
        }
    }

    /** True when [t] lies in [from, to); a window whose end is before its start wraps midnight. */
    fun window(from: String, to: String, t: LocalTime): Boolean {
        // An unreadable bound makes the whole window false.
        val a = time(from) ?: return false
        val b = time(to) ?: return false
        // From "22:00" to "06:00": a > b, so 23:30 is inside and 12:00 is not; equal bounds never
        // hold.
        return if (a <= b) t >= a && t < b else t >= a || t < b
    }

    /**
     * "9:30" is padded to "09:30" so LocalTime.parse accepts it; anything it still cannot parse
     * gives null.
     */
    fun time(s: String): LocalTime? = runCatching { LocalTime.parse(s.trim().padStart(5, '0')) }.getOrNull()

    fun sym(op: Op): String = when (op) {
        Op.EQ -> "="; Op.NE -> "≠"; Op.LT -> "<"; Op.LE -> "≤"; Op.GT -> ">"; Op.GE -> "≥"
        Op.CONTAINS -> "contains"; Op.NOT_CONTAINS -> "does not contain"
        Op.STARTS_WITH -> "starts with"; Op.ENDS_WITH -> "ends with"; Op.MATCHES -> "matches"
        Op.EMPTY -> "is empty"; Op.NOT_EMPTY -> "is not empty"
    }

    /**
     * Each item of And and Or is put in parentheses so nesting reads unambiguously.
     */
    fun describe(c: Condition?): String = when (c) {
        null -> "always"
        is Condition.Cmp -> if (c.op.unary) "${c.left} ${sym(c.op)}" else "${c.left} ${sym(c.op)} ${c.right}"
        is Condition.And -> c.items.joinToString(" and ") { "(${describe(it)})" }
        is Condition.Or -> c.items.joinToString(" or ") { "(${describe(it)})" }
        is Condition.Not -> "not (${describe(c.inner)})"
        is Condition.TimeWindow -> "between ${c.from} and ${c.to}"
        is Condition.Weekdays -> "on days ${c.days.sorted().joinToString(",")}"
    }
}
