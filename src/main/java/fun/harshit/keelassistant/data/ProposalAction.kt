/*
 * One answer button: the code sent back, its label, and its effect text.
 */
package `fun`.harshit.keelassistant.data

class ProposalAction(val answer: String, val label: String, val does: String)
