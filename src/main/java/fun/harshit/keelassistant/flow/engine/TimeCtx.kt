package `fun`.harshit.keelassistant.flow.engine

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/** Wall-clock context for template date expressions: the current time and the zone to read it in. */
class TimeCtx(val nowMs: Long, val zone: ZoneId = ZoneId.systemDefault()) {
    /**
     * The zone defaults to the system zone, read when this is constructed.
     */
    fun at(ms: Long): ZonedDateTime = Instant.ofEpochMilli(ms).atZone(zone)
}
