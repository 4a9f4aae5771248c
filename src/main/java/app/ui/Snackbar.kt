/*
 * Shows messages through a Compose snackbar host. Every public entry point on SnackbarController
 * ends in show(message, actionLabel, action), which launches a coroutine that suspends on
 * SnackbarHostState.showSnackbar. SnackbarHostFrame builds one controller tied to the
 * composition's coroutine scope and provides it through LocalSnackbar. It also draws that
 * controller's host over the content at the bottom of the screen, so only controllers created
 * there have visible snackbars.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The one snackbar / result controller. Every name callers use (show, showCentered, showSnack,
 * report, reportOk, reportResult, reportResultWithTag) shows [message] with an optional action.
 */
class SnackbarController(
    val hostState: SnackbarHostState = SnackbarHostState(),
    private val scope: CoroutineScope = MainScope(),
) : ResultCallbacks {
    fun show(message: String) = show(message, null, null)

    override fun show(message: String, actionLabel: String?, action: (() -> Unit)?) {
        // Each call gets its own coroutine, and showSnackbar queues requests on the host state, so
        // callers never block. Snackbars with an action label stay Long; plain ones stay Short.
        scope.launch {
            val r = hostState.showSnackbar(
                message, actionLabel,
                duration = if (actionLabel != null) SnackbarDuration.Long else SnackbarDuration.Short,
            )
            // The action runs only when the user taps it; a timeout or swipe dismissal skips it.
            if (r == SnackbarResult.ActionPerformed) action?.invoke()
        }
    }

    fun showCentered(message: String, actionLabel: String?, action: (() -> Unit)?) = show(message, actionLabel, action)
    fun showSnack(message: String, actionLabel: String?, action: (() -> Unit)?) = show(message, actionLabel, action)
    fun report(message: String, actionLabel: String?, action: (() -> Unit)?) = show(message, actionLabel, action)
    fun reportOk(message: String, actionLabel: String? = null, action: (() -> Unit)? = null) = show(message, actionLabel, action)
    fun reportResult(message: String) = show(message, null, null)
    override fun reportResult(message: String, actionLabel: String?, action: (() -> Unit)?) = show(message, actionLabel, action)
    /**
     * The type string becomes the message text, with no action label.
     */
    override fun reportResult(type: String, editBlock: (() -> Unit)?) = show(type, null, editBlock)
    /**
     * The tag becomes the action label, so any non-null tag also gives the Long duration.
     */
    override fun reportResultWithTag(type: String, tag: String?, editBlock: (() -> Unit)?) = show(type, tag, editBlock)
}

typealias SnackController = SnackbarController

/**
 * Reading LocalSnackbar outside SnackbarHostFrame returns a default controller with its own
 * MainScope and host state.
 */
val LocalSnackbar = staticCompositionLocalOf { SnackbarController() }
val LocalSnack get() = LocalSnackbar
val LocalFocusHost get() = LocalSnackbar

/** Where the snackbars of [hostState] show. */
@Composable
fun OverlayHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) = SnackbarHost(hostState, modifier)

/** Provides [LocalSnackbar] for [content] and shows its snackbars at the bottom. */
@Composable
internal fun SnackbarHostFrame(content: @Composable () -> Unit) {
    val scope = rememberCoroutineScope()
    // The key is the composition's scope, so the controller and its host state live exactly as
    // long as this frame. Snackbar coroutines are cancelled when the frame leaves composition.
    val controller = remember(scope) { SnackbarController(SnackbarHostState(), scope) }
    CompositionLocalProvider(LocalSnackbar provides controller) {
        Box(Modifier.fillMaxSize()) {
            content()
            // The host is placed after content inside the Box, so it draws on top. Its padding
            // keeps it above the navigation bar.
            OverlayHost(
                controller.hostState,
                Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = Spacing.lg),
            )
        }
    }
}
