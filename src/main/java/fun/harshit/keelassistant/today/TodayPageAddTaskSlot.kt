/*
 * Lazy list item that draws the add-task field, wiring actions.add as its callback and enabling it
 * from the model's readiness.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier

/** Lazy list item with the field for adding a task. */
internal class TodayPageAddTaskSlot(
    private val actions: TodayActions,
    private val model: TodayModel,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // With changed = 16 the B() check runs, and when B() returns true, P() is called and
        // nothing is drawn anew. 17 or 0 fail the mask, so the item is drawn.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.AddTask(
            actions.add,
            !model.notReady,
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
