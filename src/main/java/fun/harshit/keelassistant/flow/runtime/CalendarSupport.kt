/*
 * Reads the calendar provider's Instances table for timed events inside a time window and turns
 * each instance into a map of short text fields. Three lookups share that one query. The first
 * finds the instance that starts at a given moment. The second finds the next instance whose lead
 * time falls after a moment. The third lists the rest of today's events. Rows come back sorted by
 * begin time, and the first-match lookups depend on that order.
 */
package `fun`.harshit.keelassistant.flow.runtime

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract

import java.time.Instant
import java.time.ZoneId

/** Shared CalendarContract Instances queries. */
internal object CalendarSupport {
    /**
     * Keeps the instance id and begin millis beside the text fields, so callers can match and
     * build keys without parsing strings.
     */
    private data class Row(val id: Long, val begin: Long, val fields: Map<String, String>)

    /**
     * The order here sets the cursor indexes read in rows: 0 event id, 1 title, 2 begin, 3
     * location, 4 end.
     */
    private val proj = arrayOf(
        CalendarContract.Instances.EVENT_ID, CalendarContract.Events.TITLE,
        CalendarContract.Instances.BEGIN, CalendarContract.Events.EVENT_LOCATION,
        CalendarContract.Instances.END,
    )

    private fun rows(c: Context, from: Long, to: Long): List<Row> {
        /**
         * The Instances URI takes its window as two appended path ids, from and then to.
         */
        val uri = CalendarContract.Instances.CONTENT_URI.buildUpon()
            .also { ContentUris.appendId(it, from); ContentUris.appendId(it, to) }.build()
        val out = mutableListOf<Row>()
        // Failures are swallowed; whatever was read so far is returned.
        runCatching {
            // "allDay=0" leaves out all-day instances, and a null cursor gives an empty list.
            c.contentResolver.query(uri, proj, "allDay=0", null, "begin ASC")?.use { k ->
                while (k.moveToNext()) {
                    val begin = k.getLong(2)
                    // take(16) cuts the local date-time to "yyyy-MM-ddTHH:mm"; minutes_left
                    // truncates toward zero, so an event 90 s away gives 1.
                    out += Row(
                        id = k.getLong(0), begin = begin,
                        fields = mapOf(
                            "title" to (k.getString(1) ?: "").take(200),
                            "start" to Instant.ofEpochMilli(begin).atZone(ZoneId.systemDefault()).toLocalDateTime().toString().take(16),
                            "location" to (k.getString(3) ?: "").take(200),
                            "minutes_left" to ((begin - System.currentTimeMillis()) / 60_000L).toString(),
                            "end" to Instant.ofEpochMilli(k.getLong(4)).atZone(ZoneId.systemDefault()).toLocalDateTime().toString().take(16),
                        ),
                    )
                }
            }
        }
        return out
    }

    /** Key ("id:begin") and fields of the instance starting at [begin], if any. */
    fun at(c: Context, begin: Long): Pair<String, Map<String, String>>? {
        // The filter repeats the ±1 s window, so only an instance beginning within a second of
        // begin matches.
        val row = rows(c, begin - 1_000L, begin + 1_000L).firstOrNull { it.begin in (begin - 1_000L)..(begin + 1_000L) } ?: return null
        return "${row.id}:${row.begin}" to row.fields
    }

    /** Next instance firing `minutes` before its start, strictly after [after]. */
    fun nextFire(c: Context, minutes: Long, after: Long): Pair<Long, Map<String, String>>? {
        val leadMs = minutes * 60_000L
        // With minutes 15, the search starts 15 min after the given moment and spans 48 h; an
        // event exactly 15 min out fails the strict check and is skipped.
        val row = rows(c, after + leadMs, after + leadMs + 48 * 3_600_000L).firstOrNull { it.begin - leadMs > after }
            ?: return null
        return row.begin - leadMs to row.fields
    }

    /** Today's remaining events as rows. */
    fun today(c: Context, limit: Int = 8): List<Map<String, String>> {
        val now = System.currentTimeMillis()
        // The day ends at the next local midnight in the system zone.
        val endOfDay = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate().plusDays(1)
            .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        return rows(c, now, endOfDay).take(limit).map { it.fields }
    }
}
