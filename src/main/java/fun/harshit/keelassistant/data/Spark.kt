package `fun`.harshit.keelassistant.data

import java.util.TimeZone

// Day bucketing and normalising for the sparklines. The bucketing takes its day lookup as a
// parameter so the epoch→bucket mapping does not depend on the host's zone.
object Spark {

    /** Day key whose bucket boundaries fall at local midnight for the given offset, so an afternoon
     *  spend lands on today's chip. The offset defaults to the device's default zone offset at the
     *  timestamp itself. */
    fun dayOf(ms: Long, offsetMs: Long = TimeZone.getDefault().getOffset(ms).toLong()): Long =
        Math.floorDiv(ms + offsetMs, 86_400_000L)

    /** Bucket epoch-ms instants into a per-calendar-day count vector (length `days`, oldest→newest),
     *  anchored to `nowMs`. An instant in bucket `i` counts toward element `days-1-i`; anything
     *  outside the range is dropped. */
    fun perDay(times: List<Long>, days: Int, nowMs: Long, dayOf: (Long) -> Long): List<Int> {
        val today = dayOf(nowMs)
        val buckets = IntArray(days)
        for (t in times) {
            // The value i is how many days ago the instant fell. Future instants give a negative i
            // and are dropped.
            val i = (today - dayOf(t)).toInt()
            // With days = 7, today (i = 0) lands at index 6 and six days ago lands at index 0.
            if (i in 0 until days) buckets[days - 1 - i]++
        }
        return List(days) { buckets[it] }
    }

    /** Divides the series by its first element; a baseline below 1 clamps to 1. */
    fun normalised(v: List<Int>): List<Float> {
        // An empty series, or a first value of 0, divides by 1. For example, [2, 4] gives [1.0,
        // 2.0] and [0, 4] gives [0.0, 4.0].
        val base = (v.firstOrNull() ?: 0).coerceAtLeast(1).toFloat()
        return v.map { it / base }
    }
}
