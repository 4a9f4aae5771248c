package `fun`.harshit.keelassistant.today

/** Phase of the command composer. */
enum class CmdPhase { IDLE, WAITING_OFFLINE, RUNNING, NEEDS_CHOICE, DONE, FAILED }
