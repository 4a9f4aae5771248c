/*
 * Holds four shared ComposableLambda instances, each created once from a fixed integer key and a
 * body, so callers reuse one lambda object rather than building a new one.
 */
@file:OptIn(ComposeCompilerApi::class)

package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

internal object ComposableSingletonsManageUi {
  val lambda1: ComposableLambda =
    composableLambdaInstance(-669829157, false, ManageUiLambda1)

  val lambda2: ComposableLambda =
    composableLambdaInstance(182483694, false, ManageUiLambda2)

  val lambda3: ComposableLambda =
    composableLambdaInstance(114250430, false, ManageUiLambda3)

  /**
   * Unlike the other three, this wraps the content property of ManageUiLambda4.
   */
  val lambda4: ComposableLambda =
    composableLambdaInstance(956257736, false, ManageUiLambda4.content)
}
