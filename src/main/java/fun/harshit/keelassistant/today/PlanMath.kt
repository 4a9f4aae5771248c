package `fun`.harshit.keelassistant.today

object PlanMath {

    /** Greedy lane packing: blocks sorted by start (ties by end) are grouped into overlap
     *  clusters; each block takes the first lane that is free at its start, and every block of a
     *  cluster is placed with the cluster's lane count. */
    fun lanes(blocks: List<PlanBlock>): List<Placed> {
        val sorted = blocks.sortedWith(compareBy({ it.startMs }, { it.endMs }))
        val out = ArrayList<Placed>()
        var cluster = ArrayList<Pair<PlanBlock, Int>>()   // block + lane of the open cluster
        var clusterEnd = Long.MIN_VALUE
        val laneFreeAt = ArrayList<Long>()          // per-lane free time within the open cluster

        fun flush() {
            // Lane count is the highest lane used plus one. An empty cluster adds nothing, so the
            // final flush on empty input is harmless.
            val lanes = (cluster.maxOfOrNull { it.second } ?: -1) + 1
            cluster.forEach { out.add(Placed(it.first, it.second, lanes)) }
            cluster = ArrayList(); laneFreeAt.clear(); clusterEnd = Long.MIN_VALUE
        }

        for (b in sorted) {
            // A block starting exactly at the cluster's end opens a new cluster. Because
            // clusterEnd is the largest end seen, blocks 9–10, 9–12 and 11–11:30 form one cluster
            // with 2 lanes, and 11–11:30 reuses lane 0.
            if (cluster.isNotEmpty() && b.startMs >= clusterEnd) flush()
            // Takes the lowest lane already free at this start, otherwise appends a new lane.
            val lane = laneFreeAt.indexOfFirst { it <= b.startMs }
                .let { if (it < 0) { laneFreeAt.add(b.endMs); laneFreeAt.lastIndex } else { laneFreeAt[it] = b.endMs; it } }
            cluster.add(b to lane)
            clusterEnd = maxOf(clusterEnd, b.endMs)
        }
        flush()
        return out
    }

    /** Plan blocks that overlap in time — reported as conflicts. */
    fun conflicts(blocks: List<PlanBlock>): List<Conflict> {
        val sorted = blocks.sortedBy { it.startMs }
        val out = mutableListOf<Conflict>()
        for (i in sorted.indices) for (j in i + 1 until sorted.size) {
            // Later blocks start no earlier, so none of them overlap block i. Touching blocks are
            // not conflicts.
            if (sorted[j].startMs >= sorted[i].endMs) break
            out += Conflict("${sorted[i].title} overlaps ${sorted[j].title}")
        }
        return out
    }

    /** The local hour range a day actually shows: 08:00–20:00 minimum, widened to fit any block
     *  outside it, clamped to the day. A block running past midnight widens to 24.
     *  Computed by wall clock — already-elapsed time is NOT subtracted from the grid. */
    fun hours(blocks: List<PlanBlock>, zone: java.time.ZoneId): IntRange {
        var lo = 8
        var hi = 20
        for (b in blocks) {
            val s = java.time.Instant.ofEpochMilli(b.startMs).atZone(zone)
            val e = java.time.Instant.ofEpochMilli(b.endMs).atZone(zone)
            lo = minOf(lo, s.hour)
            // An end of 18:30 rounds the hour up to 19, while exactly 18:00 stays 18.
            hi = maxOf(hi, if (e.minute > 0 || e.second > 0) e.hour + 1 else e.hour)
            if (e.toLocalDate() != s.toLocalDate()) hi = 24   // spills past midnight
        }
        lo = lo.coerceIn(0, 23)
        // Keeps the range non-empty. For example, lo 23 gives 23..24.
        hi = hi.coerceIn(lo + 1, 24)
        return lo..hi
    }

    /** 6-hour window starting an hour before now, clamped to the shown hours; the full range when
     *  the blocks are not today's or none of them falls inside the window. */
    fun window(blocks: List<PlanBlock>, full: IntRange, now: Long, zone: java.time.ZoneId): IntRange {
        val nowLocal = java.time.Instant.ofEpochMilli(now).atZone(zone)
        // Whether the blocks are today's is judged by the first block's date only.
        val first = blocks.firstOrNull() ?: return full
        val day = java.time.Instant.ofEpochMilli(first.startMs).atZone(zone).toLocalDate()
        if (day != nowLocal.toLocalDate()) return full
        // With the full range 8..20, now 14:10 gives 13..19, and now 19:40 clamps to 14..20.
        val end = (nowLocal.hour - 1).coerceIn(full.first, full.last - 1) + 6
        val hi = minOf(end, full.last)
        val lo = maxOf(hi - 6, full.first)
        // Only window when some block falls inside it.
        val dayStart = day.atStartOfDay(zone).toInstant().toEpochMilli()
        val loMs = dayStart + lo * 3_600_000L
        val hiMs = dayStart + hi * 3_600_000L
        // Strict comparisons, so a block only touching an edge does not count.
        val anyAbove = blocks.any { it.endMs > loMs && it.startMs < hiMs }
        return if (anyAbove) lo..hi else full
    }

    /** Slot targets for "move to…": +/-30min around the block plus the free-window starts
     *  that fit it. No invented free space beyond the plan's own windows. */
    fun moveTargets(b: PlanBlock, free: List<Window>): List<Long> {
        val len = b.endMs - b.startMs
        val out = linkedSetOf<Long>()
        out.add(b.startMs - 30 * 60_000)
        // A window starting at the block's own start is skipped so its current slot is not
        // offered. The set drops duplicates.
        free.filter { it.endMs - it.startMs >= len && it.startMs != b.startMs }
            .forEach { out.add(it.startMs) }
        out.add(b.startMs + 30 * 60_000)
        return out.toList().sorted()
    }

    /** The same block moved to start at [newStart], keeping its length. */
    fun moved(b: PlanBlock, newStart: Long): PlanBlock = b.copy(
        startMs = newStart,
        endMs = newStart + (b.endMs - b.startMs),
    )
}
