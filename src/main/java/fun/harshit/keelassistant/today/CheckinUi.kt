/*
 * Check-in settings: on flags and minutes-of-day for morning and wrap-up.
 */
package `fun`.harshit.keelassistant.today

class CheckinUi(
    val morningOn: Boolean,
    val morningMin: Int,
    val wrapOn: Boolean,
    val wrapMin: Int,
    val canPost: Boolean,
)
