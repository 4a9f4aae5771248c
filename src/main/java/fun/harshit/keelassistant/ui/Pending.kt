/*
 * Holds a pending item's until text, template and optional end instant.
 */
package `fun`.harshit.keelassistant.ui

import java.time.Instant

internal class Pending(val until: String, val template: String, val end: Instant?)
