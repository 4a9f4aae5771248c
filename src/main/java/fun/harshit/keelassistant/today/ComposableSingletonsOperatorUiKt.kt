/*
 * Holds a shared composable that draws the operator line as label-styled text in the app label
 * color.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.runtime.Composable
import app.ui.AppColors
import app.ui.AppComponents
import app.ui.AppStrings
import app.ui.AppTheme

// Shared composable lambdas used by the operator UI.
internal object ComposableSingletonsOperatorUiKt {
  /**
   * Takes no parameters, so one instance serves every call site.
   */
  internal val `lambda-1`: @Composable () -> Unit =
    @Composable {
      AppComponents.StyledText(
        AppStrings.operatorLine.text(),
        null,
        style = AppTheme.styles().labelStyle,
        color = AppColors.labelColor,
      )
    }
}
