package `fun`.harshit.keelassistant.today

/** A check-in message: [open] is the number of open tasks, [top] the ones listed in [text]. */
class Checkin(val title: String, val text: String, val open: Int, val top: List<Task>)
