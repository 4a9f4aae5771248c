/*
 * Defines one grid-item composable that shows a fixed caption about updates in the shared caption
 * style and secondary color, ignoring its LazyGridItemScope argument.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.appTypography
import app.ui.colors

internal val appsLambda1 = @Composable { _: androidx.compose.foundation.lazy.grid.LazyGridItemScope ->
    Text("Updates are installed by Keel Store. How recently each app synced is not shown yet: the apps do not expose a status call.", style = appTypography().caption, color = colors().secondary)
}
