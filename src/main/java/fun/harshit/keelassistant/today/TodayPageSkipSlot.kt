/*
 * Lazy list item that draws the given skip items through SkipGroup.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope

/** Lazy list item showing the skipped items. */
internal class TodayPageSkipSlot(
    private val skipItems: List<SkipItem>,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only a masked changed of exactly 16 lets B() make P() run and return early.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        // No margin modifier is passed here, unlike the other slots.
        TodayUiKt.SkipGroup(
            skipItems,
            composer,
            0,
        )
    }
}
