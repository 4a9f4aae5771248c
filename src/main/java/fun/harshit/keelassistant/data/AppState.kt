package `fun`.harshit.keelassistant.data

/** Where one app stands. */
enum class AppState {
    /** Not on this device. */
    NotInstalled,
    /** Installed and matching the published build (or ahead of it). */
    UpToDate,
    /** A newer build is published. */
    UpdateAvailable,
    /** Installed, but we don't know the newest build (feed missing it). */
    Unknown
}
