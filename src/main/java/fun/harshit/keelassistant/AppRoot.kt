package `fun`.harshit.keelassistant

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.ui.AppTheme
import `fun`.harshit.keelassistant.ui.AssistantHome

/**
 * The activity's content: the home screen on the theme's background, inside the app theme, which
 * also hosts the snackbars. The route extras reach the screens through TodayNav and FlowsNav.
 */
@Composable
fun AppRoot() {
    AppTheme {
        Box(Modifier.fillMaxSize().background(AppTheme.current().background)) {
            AssistantHome()
        }
    }
}
