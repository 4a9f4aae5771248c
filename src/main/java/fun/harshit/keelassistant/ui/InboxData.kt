/*
 * Carries three proposal lists and a nullable note as one read-only value.
 */
package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.data.Proposal

class InboxData(
    val pending: List<Proposal>,
    val drafted: List<Proposal>,
    val executed: List<Proposal>,
    val executedNote: String?,
)
