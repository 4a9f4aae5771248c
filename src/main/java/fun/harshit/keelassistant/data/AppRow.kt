package `fun`.harshit.keelassistant.data

/** One app, joined with what the device has and what the feed says is current. */
class AppRow(val app: KeelApp, val installed: Installed?, val latest: Latest?) {
    /**
     * Recomputed on every read from installed and latest.
     */
    val state: AppState get() = AppLogic.state(installed, latest)
}
