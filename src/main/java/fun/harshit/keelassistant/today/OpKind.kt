/*
 * Lists the operation kinds that a LocalOp can carry.
 */
package `fun`.harshit.keelassistant.today

enum class OpKind { DONE, SNOOZE, DISMISS, REOPEN }
