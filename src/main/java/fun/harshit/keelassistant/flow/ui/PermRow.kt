/*
 * One permission entry pairing display text with a Context-based granted check.
 */
package `fun`.harshit.keelassistant.flow.ui

import android.content.Context

internal data class PermRow(
    val id: String,
    val title: String,
    val why: String,
    val granted: (Context) -> Boolean,
)
