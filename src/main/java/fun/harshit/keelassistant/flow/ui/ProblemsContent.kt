/*
 * Shows each problem string as a label in the theme's error colour; an empty list shows nothing.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import app.ui.AppTheme
import app.ui.LabelText

@Composable
fun ColumnScope.ProblemsContent(problems: List<String>) {
    for (p in problems) LabelText(p, color = AppTheme.current().error)
}
