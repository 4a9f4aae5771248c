/*
 * Draws the body of a dialog: a scrollable text area with a headline, an optional message and
 * optional extra content, then a divider and one or two action buttons. On each composition it
 * first dims the hosting dialog window through a side effect. It then builds an outer column
 * capped at 300 dp wide and bottomInset tall, clipped to the theme's corner style. The button area
 * takes one of three layouts chosen by buttonText and stacked: a single full-width title button,
 * two buttons stacked with a divider between them, or two side-by-side buttons split by a vertical
 * line.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowProvider

/**
 * Top-level dialog content composable
 */
internal class DialogContent(
    private val topInset: Float,
    private val bottomInset: Dp,
    private val buttonText: String?,
    private val titleText: String,
    private val titleAction: () -> Unit,
    private val titleColor: Color,
    private val stacked: Boolean,
    private val buttonAction: () -> Unit,
    private val headline: String,
    private val message: String?,
    private val extraContent: (@Composable ColumnScope.() -> Unit)?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val view = LocalView.current
        // The window is found through the view's parent only when that parent is a
        // DialogWindowProvider; otherwise null is passed on to WindowDimAction.
        val window = (view.parent as? DialogWindowProvider)?.window
        // Remembered so a new dim action is created only when the window or topInset changes,
        // while SideEffect runs it after every successful composition.
        val dimAction = remember(window, topInset) { WindowDimAction(window, topInset) }
        SideEffect(dimAction)

        Column(
            modifier = Modifier
                .padding(horizontal = Dimens.dialogMargin)
                .widthIn(max = 300.dp)
                .heightIn(max = bottomInset)
                .composed(factory = dialogSurfaceModifier)
                .clip(
                    if (AppTheme.current.settings.cornerStyle == "continuous") SmoothCornerShape(14, AppTheme.current.shapes.cornerRadius)
                    else AppComponents.defaultShape()
                )
                .background(
                    // Surface color for elevation level 1
                    when (1.coerceIn(0, 2)) {
                        0 -> AppTheme.current.surface
                        // Level 1 is the value selected here: dark themes use the background
                        // color, light themes the surface color.
                        1 -> if (AppTheme.current.isDark) AppTheme.current.background else AppTheme.current.surface
                        else -> if (AppTheme.current.isDark) lerp(AppTheme.current.background, AppTheme.current.textPrimary, 0.065f)
                        else AppTheme.current.surfaceElevated
                    }
                )
        ) {
            // weight with fill = false lets this text area shrink and scroll once the outer height
            // cap is reached, while the divider and buttons below keep their full size; without
            // it, a long message could push the buttons out of the dialog.
            Column(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = Dimens.contentPadding)
                    .padding(top = Dimens.contentPadding, bottom = Dimens.spacingMedium),
                verticalArrangement = Arrangement.spacedBy(Dimens.textSpacing),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The headline is marked as a heading so accessibility services can navigate to
                // it.
                Text(
                    text = headline,
                    modifier = Modifier.fillMaxWidth().semantics { heading() },
                    color = AppTheme.current.textPrimary,
                    textAlign = TextAlign.Center,
                    style = appTypography().headline
                )
                message?.let {
                    Text(
                        text = it,
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.current.textSecondary,
                        textAlign = TextAlign.Center,
                        style = appTypography().body
                    )
                }
                // Extra content goes in its own column with wider spacing than the text above, and
                // a small top gap separating it from the message.
                extraContent?.let {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(top = Dimens.spacingSmall),
                        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMedium)
                    ) {
                        it()
                    }
                }
            }
            DialogDivider()
            when {
                // With no secondary button text, only the title button is shown, spanning the full
                // width.
                buttonText == null -> {
                    DialogButton(title = titleText, onClick = titleAction, fillWidth = true, textColor = titleColor, modifier = Modifier.fillMaxWidth())
                }
                // The stacked layout puts the title button on top and the secondary button below
                // it, each full width.
                stacked -> {
                    DialogButton(title = titleText, onClick = titleAction, fillWidth = true, textColor = titleColor, modifier = Modifier.fillMaxWidth())
                    DialogDivider()
                    DialogButton(title = buttonText, onClick = buttonAction, fillWidth = false, textColor = AppTheme.current.secondaryAction, modifier = Modifier.fillMaxWidth())
                }
                else -> {
                    // IntrinsicSize.Min makes the row as tall as its taller button, so
                    // fillMaxHeight gives both buttons and the divider line the same height.
                    // weight(1f) splits the width in half, with the secondary button on the left
                    // and the title button on the right.
                    Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min)) {
                        DialogButton(title = buttonText, onClick = buttonAction, fillWidth = false, textColor = AppTheme.current.secondaryAction, modifier = Modifier.weight(1f).fillMaxHeight())
                        // A vertical line DividerThickness wide, filled with the theme's divider
                        // color, separates the two buttons.
                        Box(
                            modifier = Modifier
                                .width(DividerThickness)
                                .fillMaxHeight()
                                .background(AppTheme.current.divider)
                        )
                        DialogButton(title = titleText, onClick = titleAction, fillWidth = true, textColor = titleColor, modifier = Modifier.weight(1f).fillMaxHeight())
                    }
                }
            }
        }
    }
}
