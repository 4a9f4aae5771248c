/*
 * Lazy list item that draws the "Later" task group from model.groups.later.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope

/** Lazy list item showing the "Later" task group. */
internal class TodayPageLaterSlot(
    private val model: TodayModel,
    private val actions: TodayActions,
    private val selectedId: String?,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only a masked changed of 16 lets B() skip the draw through P(). Every other value draws
        // the group.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        TodayUiKt.TaskGroup(
            "Later",
            model.groups.later,
            model,
            actions,
            selectedId,
            null,
            composer,
            6,
            32,
        )
    }
}
