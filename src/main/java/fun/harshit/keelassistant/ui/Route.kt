/*
 * Eleven compile-time route strings, all distinct, so a route string matches at most one of them.
 */
package `fun`.harshit.keelassistant.ui

object Route {
    const val FLOWS = "flows"
    const val RUNS = "runs"
    const val CONNECTORS = "connectors"
    const val INBOX = "inbox"
    const val ACTIVITY = "activity"
    const val ROUTINES = "routines"
    const val APPS = "apps"
    const val REMINDERS = "reminders"
    const val SERVER = "server"
    const val HOME = "home"
    const val SETTINGS = "settings"
}
