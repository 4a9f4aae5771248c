/*
 * Lazy list item that shows the given load error in a Warning notice. Its "Try again" button calls
 * actions.refresh.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope
import g0.Modifier
import app.ui.AppComponents
import app.ui.NoticeKind

/** Lazy list item showing a load error with a retry action. */
internal class TodayPageErrorSlot(
    private val error: String,
    private val margin: Float,
    private val actions: TodayActions,
) : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // With changed = 16, a true B() leads to P() and an early return. Values such as 0 or 17
        // draw the notice.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        AppComponents.Notice(
            error,
            androidx.compose.foundation.layout.a_2.k(
                Modifier,
                margin,
                0.0f,
                2,
            ),
            NoticeKind.Warning,
            "Try again",
            actions.refresh,
            composer,
            3456,
            0,
        )
    }
}
