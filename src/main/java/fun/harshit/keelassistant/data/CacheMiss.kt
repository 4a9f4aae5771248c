package `fun`.harshit.keelassistant.data

/**
 * Thrown when nothing has been saved yet.
 */
class CacheMiss : Exception("Nothing saved yet")
