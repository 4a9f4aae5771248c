package `fun`.harshit.keelassistant.today

/** One block, its column among the block's overlappers, and the width of that group. */
class Placed(val block: PlanBlock, val lane: Int, val lanes: Int)
