package `fun`.harshit.keelassistant.flow.ui

import `fun`.harshit.keelassistant.flow.engine.Flow

/** One-tap starter routine. All run in DRY mode by default. */
class Preset(
    val title: String,
    val blurb: String,
    /** What must be installed/enabled for this preset to do real work. */
    val needs: String,
    val build: () -> Flow,
)
