package `fun`.harshit.keelassistant

import androidx.compose.runtime.Composable
import `fun`.harshit.keelassistant.ui.AssistantHome
import app.ui.AppSurface
import app.ui.AppTheme

/** The main activity's content: the home screen on a surface, inside the app theme. */
object ComposableSingletonsMainActivityKt {

    internal val home: @Composable () -> Unit = { AssistantHome() }

    internal val homeOnSurface: @Composable () -> Unit = { AppSurface(null, 0f, home) }

    /**
     * Theme wraps surface wraps home. Each lambda refers to the one declared before it, so this
     * declaration order is required.
     */
    internal val themedHome: @Composable () -> Unit = { AppTheme(homeOnSurface) }
}
