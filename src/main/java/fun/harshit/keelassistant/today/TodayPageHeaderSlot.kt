/*
 * Lazy list item that draws the Today header from the whole model, inset by margin.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item showing the Today page header. */
internal class TodayPageHeaderSlot(
    private val model: TodayModel,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // For changed masked with 17 equal to 16, a true B() means P() is called and the header is
        // not drawn again. Any other value draws it.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.TodayHeader(
            model,
            androidx.compose.foundation.layout.a_2.k(
                Modifier,
                margin,
                0.0f,
                2,
            ),
            composer,
            0,
            0,
        )
    }
}
