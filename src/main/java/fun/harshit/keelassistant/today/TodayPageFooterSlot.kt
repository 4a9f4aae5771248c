/*
 * Lazy list item that runs the footer lambda it was given, with 0 as its changed flags.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import androidx.compose.foundation.lazy.LazyItemScope

/** Lazy list item showing the page footer. */
internal class TodayPageFooterSlot(private val footer: (Composer, Int) -> Unit)
    : (LazyItemScope, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // When changed masked with 17 is 16 and B() is true, P() is called and the footer is not
        // run.
        if ((changed and 17) == 16) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        footer.invoke(composer, 0)
    }
}
