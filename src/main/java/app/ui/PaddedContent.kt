/*
 * Fills the available space with the given content and overlays a snackbar host, bottom-centered
 * above the navigation bar and lifted by the extra bottom padding. Because the host is emitted
 * after the content, it draws on top of it.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class PaddedContent(
    private val modifier: Modifier,
    private val content: @Composable () -> Unit,
    private val colors: SnackbarHostState,
    private val padding: Dp,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(modifier.fillMaxSize()) {
            content()
            // The SnackbarHostState held in colors is handed to OverlayHost.
            OverlayHost(
                colors,
                Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = padding)
            )
        }
    }
}
