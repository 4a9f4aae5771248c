/*
 * Lazy list item that draws the tasks done today through DoneGroup, using model.groups.doneToday
 * together with the model and actions.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item showing the tasks done today. */
internal class TodayPageDoneSlot(
    private val model: TodayModel,
    private val actions: TodayActions,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // When changed masked with 17 equals 16 and B() returns true, P() is called and the item
        // is not drawn anew.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.DoneGroup(
            model.groups.doneToday,
            model,
            actions,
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
