/*
 * Exposes the takeover status query to UI code as a suspend call.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import `fun`.harshit.keelassistant.flow.runtime.Takeover

suspend fun takeoverStatus(context: Context) = Takeover.status(context)
