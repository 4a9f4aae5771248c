package `fun`.harshit.keelassistant.data

/**
 * Pure first-fit packing for the tile grid. Each tile is placed at the
 * earliest free cell that fits its span.
 */
object TileLayout {

    /** Column count for a content width in dp. */
    fun columns(widthDp: Int): Int = when {
        // Widths of 720 dp and up give 4 columns, 520 to 719 give 3, and anything narrower gives
        // 2.
        widthDp >= 720 -> 4
        widthDp >= 520 -> 3
        else -> 2
    }

    /**
     * User order with at most [maxLift] urgent tiles lifted to the top.
     * Stable within each group.
     */
    fun order(base: List<TileSpec>, maxLift: Int = 2): List<TileSpec> {
        val lifted = base.filter { it.urgent }.take(maxLift)
        // TileSpec is a plain class, so `in` compares by identity. Only the lifted instances are
        // dropped from the rest.
        return lifted + base.filterNot { it in lifted }
    }

    /**
     * First-fit pack [specs] into [cols] columns, in the order given. Each
     * tile takes the first row-major free rectangle its span fits; widths
     * are clamped to the grid so every tile places.
     */
    fun pack(specs: List<TileSpec>, cols: Int): List<Placed> {
        val c = cols.coerceAtLeast(1)
        val occupied = ArrayList<BooleanArray>()
        fun row(r: Int): BooleanArray {
            // Rows are added on demand. A fit check can add empty rows below the current bottom.
            while (occupied.size <= r) occupied.add(BooleanArray(c))
            return occupied[r]
        }

        val out = ArrayList<Placed>()
        for (spec in specs) {
            // Clamping keeps the column range 0..(c - w) non-empty. Without it, a tile wider than
            // the grid would never place.
            val w = spec.w.coerceIn(1, c)
            val h = spec.h.coerceAtLeast(1)
            var landedRow = 0
            var landedCol = 0
            // The loop always ends, because rows beyond those in use are empty and fit any clamped
            // tile.
            placing@ for (r in 0..Int.MAX_VALUE) {
                for (col in 0..(c - w)) {
                    val fits = (0 until h).all { dr ->
                        (0 until w).all { dc -> !row(r + dr)[col + dc] }
                    }
                    if (fits) {
                        for (dr in 0 until h) for (dc in 0 until w) row(r + dr)[col + dc] = true
                        landedRow = r
                        landedCol = col
                        break@placing
                    }
                }
            }
            out.add(Placed(spec.id, landedCol, landedRow, w, h))
        }
        return out
    }

    /** Total grid height in rows. */
    fun rows(placed: List<Placed>): Int = placed.maxOfOrNull { it.row + it.h } ?: 0
}
