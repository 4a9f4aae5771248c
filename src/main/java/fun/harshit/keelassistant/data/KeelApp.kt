package `fun`.harshit.keelassistant.data

/** One Keel companion app. */
class KeelApp(val id: String, val pkg: String, val name: String)
