package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Hairline between a dialog's text and its buttons, and between side-by-side buttons. */
val DividerThickness: Dp = 1.dp

@Composable
internal fun DialogDivider() = HorizontalDivider(thickness = DividerThickness, color = AppTheme.current.divider)

/** A dialog action: its title centred in a full-height tap target; the main action ([fillWidth]) in bold. */
@Composable
internal fun DialogButton(title: String, onClick: () -> Unit, fillWidth: Boolean, textColor: Color, modifier: Modifier = Modifier) {
    Box(
        modifier.clickable(role = Role.Button, onClick = onClick).padding(vertical = Dimens.spacingMd),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            title,
            color = textColor,
            style = appTypography().body.copy(fontWeight = if (fillWidth) FontWeight.SemiBold else FontWeight.Normal),
            modifier = if (fillWidth) Modifier.fillMaxWidth() else Modifier,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }
}

/** The dialog surface's edge: a border in the dark theme, a shadow in the light one (MotionSpecs.applyElevation). */
internal val dialogSurfaceModifier: @Composable Modifier.() -> Modifier = { MotionSpecs.applyElevation(this, AppComponents.defaultShape()) }
