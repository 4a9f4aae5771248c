/*
 * Lazy list item that draws the handled rows through HandledGroup. The rows come as their own
 * list, beside the model.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item showing the handled rows. */
internal class TodayPageHandledSlot(
    private val handledRows: List<HandledRow>,
    private val model: TodayModel,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only a masked changed of exactly 16 lets B() send the call to P() and return. Every
        // other value draws the group.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.HandledGroup(
            handledRows,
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
