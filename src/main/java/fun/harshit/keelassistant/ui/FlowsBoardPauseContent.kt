/*
 * Adapts a caller-supplied composable pause slot to the lazy-item invoke shape by calling it
 * directly.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class FlowsBoardPauseContent(private val pause: @Composable () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        pause()
    }
}
