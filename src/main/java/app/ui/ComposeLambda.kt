/*
 * Wraps several small composable bodies in one class that implements a one-argument composable
 * function type, and picks the body to run by the integer kind. The meaning of first, second and
 * the invoke argument depends on kind. Kind 0 draws a text field decoration, 1 a cancel button and
 * 2 a content column with a caption, while any other value switches between two composables on a
 * Boolean. Callers must pass values of the types each branch casts to, or the cast throws
 * ClassCastException.
 */
package app.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

internal class ComposeLambda(private val first: Any?, private val kind: Int, private val second: Any?) : @Composable (Any?) -> Unit {
    /**
     * Fixes kind to 2, with first as the optional description and second as the column content;
     * the invoke argument goes unused in that branch.
     */
    constructor(description: String?, content: @Composable ColumnScope.() -> Unit) : this(description, 2, content)

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> { // Text field decoration showing a placeholder while the value is empty
                val innerTextField = p1 as @Composable () -> Unit
                Box(contentAlignment = Alignment.CenterStart) {
                    // The placeholder appears only while the value is empty, and it is emitted
                    // before the inner field so the field draws over it inside the same Box.
                    if ((first as String).isEmpty()) {
                        Text(
                            text = second as String,
                            color = AppTheme.current.textSecondary,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = appTypography().label
                        )
                    }
                    innerTextField()
                }
            }
            1 -> { // Cancel button
                // Remembered per (first, second) pair, so a new callback is built only when either
                // input changes; the 0 passed in is DialogCallback's own kind argument.
                val onClick = remember(first, second) { DialogCallback(first, 0, second) }
                DialogTextButton("Cancel", onClick)
            }
            2 -> { // Content column with an optional description below it
                Column(Modifier.padding(top = Dimens.spacingSmall)) {
                    (second as @Composable ColumnScope.() -> Unit)(this)
                    (first as String?)?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(top = Dimens.spacingSmall),
                            color = AppTheme.current.textSecondary,
                            style = appTypography().caption
                        )
                    }
                }
            }
            else -> { // Shows the first content when the state is true, else the second
                if (p1 as Boolean) (first as @Composable () -> Unit)()
                else (second as @Composable () -> Unit)()
            }
        }
    }
}
