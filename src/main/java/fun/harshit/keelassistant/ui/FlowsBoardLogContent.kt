/*
 * Adapts a caller-supplied composable log slot to the lazy-item invoke shape by calling it
 * directly.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class FlowsBoardLogContent(private val log: @Composable () -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        log()
    }
}
