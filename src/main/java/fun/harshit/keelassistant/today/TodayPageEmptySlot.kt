/*
 * Lazy list item shown when the server has no task list yet. It draws an Info notice whose "Check
 * again" button calls actions.refresh.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier
import app.ui.AppComponents
import app.ui.NoticeKind

/** Lazy list item telling that the server has no task list yet. */
internal class TodayPageEmptySlot(private val margin: Float, private val actions: TodayActions)
    : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Only a masked changed of 16 lets B() end the call through P(). Otherwise the notice is
        // always drawn.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        AppComponents.Notice(
            "Your server does not have the task list yet. It is being built; nothing is lost. Pull to check again later.",
            androidx.compose.foundation.layout.a_2.k(
                Modifier,
                margin,
                0.0f,
                2,
            ),
            NoticeKind.Info,
            "Check again",
            actions.refresh,
            composer,
            3462,
            0,
        )
    }
}
