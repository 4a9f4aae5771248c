/*
 * Lazy list item that draws the suggestions card from model.suggestions. Its plan-my-day action is
 * actions.planMyDay.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item showing the suggestions card with the plan-my-day action. */
internal class TodayPageSuggestionSlot(
    private val model: TodayModel,
    private val actions: TodayActions,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // With changed masked to 16, a true B() leads to P() and no new draw. Values such as 0 or
        // 17 always draw the card.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.SuggestionCard(
            model.suggestions,
            actions.planMyDay,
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
