/*
 * Lazy list item that draws the "Do now" task group from model.groups.doNow, marking the row whose
 * id is selectedId.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope

/** Lazy list item showing the "Do now" task group. */
internal class TodayPageDoNowSlot(
    private val model: TodayModel,
    private val actions: TodayActions,
    private val selectedId: String?,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // A masked changed of 16 lets B() decide whether P() replaces the draw. Every other value
        // draws the group.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        val doNow = model.groups.doNow
        TodayUiKt.TaskGroup(
            "Do now",
            doNow,
            model,
            actions,
            selectedId,
            if (model.groups.doNow.size > 1) {
                "Swipe right when it is done, left to snooze."
            } else {
                null
            },
            composer,
            6,
            0,
        )
    }
}
