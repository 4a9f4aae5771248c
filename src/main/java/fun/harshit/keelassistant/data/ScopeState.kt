/*
 * Names four run states, including paused and unknown.
 */
package `fun`.harshit.keelassistant.data

enum class ScopeState { PAUSED, RUNNING, UNKNOWN, NOT_RUNNING }
