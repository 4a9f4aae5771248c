package `fun`.harshit.keelassistant.flow.sync

/** Cursor storage, one cursor per source. */
interface SyncProgress { fun cursor(source: String): String?; fun setCursor(source: String, key: String?) }
