/*
 * Lazy list item that passes the model's streak and done count to AllClear, inset by margin.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item showing the all-clear card with the streak and the done count. */
internal class TodayPageAllClearSlot(
    private val model: TodayModel,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only when changed masked with 17 is exactly 16 can B() stop the draw through P(). Any
        // other masked value draws the card.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.AllClear(
            model.streak,
            model.doneCount,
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
