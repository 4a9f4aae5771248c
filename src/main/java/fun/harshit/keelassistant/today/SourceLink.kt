package `fun`.harshit.keelassistant.today

/** Which app a source line should open, and how. */
class SourceLink(val pkg: String, val label: String, val uri: String?)
