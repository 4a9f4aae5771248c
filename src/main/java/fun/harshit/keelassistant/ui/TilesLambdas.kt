/*
 * Defines two composables that emit nothing, taking and ignoring a BoxScope and a RowScope
 * argument respectively.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable

internal val tilesLambda1 = @Composable { _: androidx.compose.foundation.layout.BoxScope -> }

internal val tilesLambda2 = @Composable { _: androidx.compose.foundation.layout.RowScope -> }
