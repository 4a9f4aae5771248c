/*
 * Defines a no-argument composable that emits nothing, for slots needing empty content.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable

internal val commonLambda1 = @Composable { }
