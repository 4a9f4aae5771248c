/*
 * Host readings, each null when absent, plus a list of failing entries.
 */
package `fun`.harshit.keelassistant.data

class HostHealth(
    val load: Double?,
    val memFreeMb: Double?,
    val diskPct: Double?,
    val failing: List<String>,
)
