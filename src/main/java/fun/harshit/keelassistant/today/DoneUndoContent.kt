/*
 * Supplies the Undo text button for one finished task; a click calls TodayActions.reopen with that
 * task. The click lambda is rebuilt and handed to f0 only when f(actions) or h(task) returns true
 * or K() returns Composer.Empty; otherwise the value from K() is reused.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import kotlin.jvm.functions.Function2
import app.ui.AppComponents

internal class DoneUndoContent(private val actions: TodayActions, private val task: Task) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) != 2) || !composerImpl.B()) {
            composerImpl.V(383621925)
            // The two checks use a non-short-circuit or, so both run on every pass even when the
            // first is already true.
            val invalid = composerImpl.f(this.actions) or composerImpl.h(this.task)
            var cached = composerImpl.K()
            if (invalid || cached === Composer.Empty) {
                cached = {
                    reopen(this.actions, this.task)
                }
                composerImpl.f0(cached)
            }
            val onClick = cached as () -> Unit
            composerImpl.p(false)
            AppComponents.textButton("Undo", onClick, null, false, false, 0L, composerImpl, 6, 60)
        } else {
            composerImpl.P()
        }
    }

    companion object {
        private fun reopen(actions: TodayActions, task: Task) {
            // The companion's function only forwards, so reopen behaviour lives entirely in
            // TodayActions.
            actions.reopen(task)
        }
    }
}
