package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable

/**
 * Both tile lambdas ignore their argument and emit nothing.
 */
internal val tilesLambda1 = @Composable { _: A.u_2 -> }

internal val tilesLambda2 = @Composable { _: A.A0_2 -> }
