/*
 * Seven outcome states that a StepRecord's status can take.
 */
package `fun`.harshit.keelassistant.flow.engine

enum class StepStatus { OK, FAILED, SKIPPED, DRY, BLOCKED, WAITING, TIMEOUT }
