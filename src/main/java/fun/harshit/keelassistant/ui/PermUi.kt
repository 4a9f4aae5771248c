package `fun`.harshit.keelassistant.ui

import `fun`.harshit.keelassistant.flow.runtime.Need

// A permission need, whether it is granted, and how many use it.
class PermUi(val need: Need, val granted: Boolean, val users: Int)
