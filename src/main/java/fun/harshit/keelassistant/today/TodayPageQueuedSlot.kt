/*
 * Lazy list item that shows a QueueBanner with the model's queued changes and its online state,
 * inset by margin.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier
import app.ui.AppComponents

/** Lazy list item showing the queued changes and the online state. */
internal class TodayPageQueuedSlot(
    private val model: TodayModel,
    private val margin: Float,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // When changed masked with 17 is 16 and B() returns true, P() is called and the banner is
        // not drawn again.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        AppComponents.QueueBanner(
            model.queued,
            model.online,
            androidx.compose.foundation.layout.a_2.k(
                Modifier,
                margin,
                0.0f,
                2,
            ),
            false,
            null,
            composer,
            0,
            24,
        )
    }
}
