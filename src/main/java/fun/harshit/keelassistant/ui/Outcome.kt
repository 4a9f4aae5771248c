/*
 * Holds one answered item: its key, title, answer and resulting outcome.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.AnswerOutcome

internal class Outcome(
    val key: Long,
    val title: String,
    val answer: String,
    val outcome: AnswerOutcome,
)
