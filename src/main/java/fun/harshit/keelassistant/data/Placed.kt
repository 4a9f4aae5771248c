package `fun`.harshit.keelassistant.data

// A tile's position and size on the grid.
class Placed(val id: String, val col: Int, val row: Int, val w: Int, val h: Int)
