package `fun`.harshit.keelassistant.flow.engine

import java.net.URLEncoder
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * `{{ path | filter:arg }}` rendering. Values substitute as plain text. Unknown paths render empty
 * and are reported as missing.
 *
 * Filters: urlenc, default:x, truncate:n, round:n, lower, upper, trim, json. On a bare `now` value
 * the `fmt` filter formats the instant: `{{ now+2h | fmt:yyyyMMdd }}`.
 * Output is clamped to [MAX] chars.
 *
 * Date paths:
 *  - `now`   → "yyyy-MM-dd'T'HH:mm" local time, `now.epoch` → epoch seconds, `now.date` → yyyy-MM-dd.
 *  - `now.year` `now.month` `now.day` `now.weekday` `now.weekdayName` `now.hour` `now.minute` `now.time`.
 *  - `now+Ns/m/h/d/w` adds to the clock, so `{{now+1d.weekday}}` is tomorrow's day-of-week.
 * Only the clock-aware filter `fmt:<java pattern>` is honored on bare `now` values —
 * `{{now+2h | fmt:yyyyMMdd}}` formats that instant. Text filters
 * (urlenc, default, …) on a bare `now` act on its ISO-like string.
 */
object Templates {
    /**
     * Lazy match, so `{{a}} {{b}}` yields two expressions. `.` excludes newlines, so a tag split
     * across lines stays literal.
     */
    private val re = Regex("""\{\{\s*(.*?)\s*\}\}""")
    /**
     * At most one offset, then one field: `now-3d.date` parses, but `now+1d+2h` does not and is
     * looked up as a plain variable.
     */
    private val nowRe = Regex("""^now([+-]\d+[smhdw])?(?:\.(\w+))?$""")
    private val offRe = Regex("""([+-])(\d+)([smhdw])""")
    const val MAX = 8_000

    /** Render [tpl] against [scope]. Cheap no-op for strings without `{{`. */
    fun render(tpl: String, scope: Scope): Rendered {
        if ("{{" !in tpl) return Rendered(tpl.take(MAX), emptyList())

        val missing = mutableListOf<String>()
        val warnings = mutableListOf<String>()
        val out = StringBuilder()
        var last = 0
        for (m in re.findAll(tpl)) {
            out.append(tpl, last, m.range.first)
            out.append(expr(m.groupValues[1], scope, missing, warnings))
            last = m.range.last + 1
            // Stop substituting once past MAX; the final take trims the overshoot and the tail is
            // dropped.
            if (out.length > MAX) break
        }
        if (out.length <= MAX) out.append(tpl, last, tpl.length)
        return Rendered(out.toString().take(MAX), missing.toList(), warnings.toList())
    }

    /** Paths referenced by a template, for preflight reporting. */
    fun usedPaths(tpl: String): List<String> =
        re.findAll(tpl).map { it.groupValues[1].substringBefore('|').trim() }.toList()

    fun hasTemplate(s: String) = re.containsMatchIn(s)

    private fun isoOf(scope: Scope, l: Long) =
        scope.time.at(l).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"))

    private fun expr(e: String, scope: Scope, missing: MutableList<String>, warnings: MutableList<String>): String {
        // A literal '|' in an argument starts a new filter: `default:a|b` yields default "a" plus
        // unknown filter 'b'.
        val parts = e.split('|')
        val path = parts[0].trim()
        // `now` is computed from the injected clock, not read from a map.
        // A bare `now` keeps its instant as epoch millis until a filter needs text.
        val nowMatch = nowRe.find(path)
        var epochMs: Long? = null
        val m = if (nowMatch != null) {
            val off = nowMatch.groupValues[1]
            val kind = nowMatch.groupValues[2]
            val t = scope.time.nowMs + if (off.isNotEmpty()) offset(off) else 0L
            val zdt = scope.time.at(t)
            when (kind) {
                "" -> { epochMs = t; null } // bare `now`: the filter loop formats the instant on demand
                "epoch" -> (t / 1000).toString() // whole seconds since the epoch
                "iso" -> isoOf(scope, t)
                "date" -> zdt.toLocalDate().toString()
                "year" -> zdt.year.toString()
                "month" -> zdt.monthValue.toString()
                "day" -> zdt.dayOfMonth.toString()
                "weekday" -> zdt.dayOfWeek.value.toString() // 1=Mon..7=Sun
                "weekdayName" -> zdt.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)
                "hour" -> zdt.hour.toString()
                "minute" -> zdt.minute.toString()
                "time" -> zdt.format(DateTimeFormatter.ofPattern("HH:mm"))
                else -> { missing += path; null }
            }
        } else {
            scope.vars[path].also { if (it == null) missing += path }
        }
        var dateEpochMs: Long? = epochMs
        // Unresolved values render empty; only a bare `now` stays null until formatted.
        var v: String? = m ?: if (epochMs == null) "" else null
        for (f in parts.drop(1)) {
            val fname = f.substringBefore(':').trim()
            // The argument is not trimmed: `default: x` yields " x".
            val arg = if (':' in f) f.substringAfter(':') else ""
            // fmt formats the stored instant; any other filter works on its ISO text.
            if (fname == "fmt" && dateEpochMs != null) {
                val absEpoch = dateEpochMs
                dateEpochMs = null
                v = runCatching { scope.time.at(absEpoch).format(DateTimeFormatter.ofPattern(arg, Locale.ENGLISH)) }
                    .getOrElse { warnings += "bad time pattern '$arg'"; isoOf(scope, absEpoch) }
                continue
            }
            // Any other filter first turns the instant into its ISO text, so `now | upper`
            // uppercases that string.
            if (v == null) {
                v = isoOf(scope, dateEpochMs!!)
                dateEpochMs = null
            }
            when (fname) {
                "urlenc" -> v = URLEncoder.encode(v, "UTF-8")
                "json" -> v = v.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")
                "truncate" -> v = v.take(arg.trim().toIntOrNull()?.coerceIn(0, MAX) ?: v.length)
                "round" -> v = v.toDoubleOrNull()?.let { d ->
                    val digits = arg.trim().toIntOrNull()?.coerceIn(0, 6) ?: 0
                    // Non-numeric input passes through. `3.14159 | round:2` gives "3.14", and `2.5
                    // | round` gives "3" via Math.round.
                    if (digits == 0) Math.round(d).toString() else "%.${digits}f".format(Locale.ENGLISH, d)
                } ?: v
                "lower" -> v = v.lowercase()
                "upper" -> v = v.uppercase()
                "trim" -> v = v.trim()
                "default" -> if (v.isEmpty()) v = arg
                else -> warnings += "unknown filter '$fname'"
            }
            // default clears the missing entry even when the value was already non-empty.
            if (fname == "default") missing.remove(path) // resolved by design, not an error
        }
        // A bare time expression reaches here with a null value: emit ISO for the instant.
        return v ?: isoOf(scope, dateEpochMs!!)
    }

    private fun offset(o: String): Long {
        val m = offRe.find(o) ?: return 0
        // The cap keeps n * ms within Long range: 100,000 weeks is about 6.0e13 ms. An unparsable
        // count means no offset.
        val n = m.groupValues[2].toLongOrNull()?.coerceAtMost(100_000) ?: return 0
        val ms = when (m.groupValues[3]) {
            "s" -> 1_000L; "m" -> 60_000L; "h" -> 3_600_000L; "d" -> 86_400_000L; else -> 604_800_000L
        }
        return if (m.groupValues[1] == "-") -n * ms else n * ms
    }
}
