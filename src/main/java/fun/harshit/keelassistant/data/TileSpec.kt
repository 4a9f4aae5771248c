package `fun`.harshit.keelassistant.data

/**
 * One tile of the grid, sized in grid cells — the unit the packer
 * ([TileLayout.pack]) places.
 */
class TileSpec(
    val id: String,
    val w: Int = 1,
    val h: Int = 1,
    /** Lifted above user order while true. See [TileLayout.order]. */
    val urgent: Boolean = false,
)
