/*
 * Holds the composable pieces of the Today UI: an empty slot, a loading item for a lazy list, and
 * text lines in body or note style, all in the label color.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.AppColors
import app.ui.AppComponents
import app.ui.AppStrings
import app.ui.AppTheme

// Shared composable lambdas used by the Today UI.
internal object ComposableSingletonsTodayUiKt {
  /**
   * Draws nothing; usable where a composable slot must be filled.
   */
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
  }

  /**
   * Runs inside a lazy list item, showing a fixed loading label.
   */
  internal val `lambda-2`: @Composable (LazyItemScope.() -> Unit) = @Composable {
    AppComponents.LoadingLabel(label = "Loading your day")
  }

  internal val `lambda-3`: @Composable () -> Unit = @Composable {
    AppComponents.StyledText(
      AppStrings.todayLine.text(),
      null,
      style = AppTheme.styles().bodyStyle,
      color = AppColors.labelColor,
    )
  }

  internal val `lambda-4`: @Composable () -> Unit = @Composable {
    AppComponents.StyledText(
      AppStrings.todayNote.value(),
      null,
      style = AppTheme.styles().noteStyle,
      color = AppColors.labelColor,
    )
  }

  /**
   * Draws the same note text, style and color as lambda-4.
   */
  internal val `lambda-5`: @Composable () -> Unit = @Composable {
    AppComponents.StyledText(
      AppStrings.todayNote.value(),
      null,
      style = AppTheme.styles().noteStyle,
      color = AppColors.labelColor,
    )
  }

  /**
   * Like lambda-3 but with the alternate Today line.
   */
  internal val `lambda-6`: @Composable () -> Unit = @Composable {
    AppComponents.StyledText(
      AppStrings.todayAltLine.text(),
      null,
      style = AppTheme.styles().bodyStyle,
      color = AppColors.labelColor,
    )
  }
}
