package `fun`.harshit.keelassistant.data

/**
 * Epoch milliseconds, the same scale as System.currentTimeMillis in whenLine.
 */
fun epochNow(): Long = java.time.Instant.now().toEpochMilli()

/** Clock time plus relative age, or "" when [ms] is null. */
fun whenLine(ms: Long?, now: Long = System.currentTimeMillis()): String =
    if (ms == null) "" else "${TimeFmt.clock(ms, now)} (${TimeFmt.ago(ms, now)})"
