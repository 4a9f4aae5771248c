package outbox

import `fun`.harshit.keelassistant.data.KeelApps

/** Link schemes named after a suite app, each opened by that app's package. */
object SchemePackages {
    val packages: Map<String, String> = KeelApps.KNOWN.associate { it.id to it.pkg }
}
