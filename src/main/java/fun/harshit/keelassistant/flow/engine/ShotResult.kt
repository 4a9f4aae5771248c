/*
 * Pairs nullable bytes and etag with a notModified flag.
 */
package `fun`.harshit.keelassistant.flow.engine

class ShotResult(val bytes: ByteArray?, val etag: String?, val notModified: Boolean)
