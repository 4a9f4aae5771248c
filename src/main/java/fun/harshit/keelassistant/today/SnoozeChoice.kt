/*
 * A labelled snooze target, where untilMs is in epoch milliseconds.
 */
package `fun`.harshit.keelassistant.today

class SnoozeChoice(val label: String, val untilMs: Long)
