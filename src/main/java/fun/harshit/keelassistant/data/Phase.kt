/*
 * Six named stages, with no data or behaviour attached.
 */
package `fun`.harshit.keelassistant.data

enum class Phase { Idle, Asking, Ready, Running, Done, Failed }
