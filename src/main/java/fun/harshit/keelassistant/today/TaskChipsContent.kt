/*
 * For one task, shows an optional next-step chip built from how, a progress tag for IN_PROGRESS or
 * BLOCKED, and a "High" tag when task.high is set. The three parts are checked independently, so
 * anywhere from none to all three appear, always in that order. Every conditional part is
 * bracketed by a V call and a p(false) that runs whether or not the part was shown.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import kotlin.jvm.functions.Function2
import app.ui.AppComponents
import app.ui.AppTheme

internal class TaskChipsContent(
    private val how: String?,
    private val actions: TodayActions,
    private val task: Task,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) != 2) || !composerImpl.B()) {
            composerImpl.V(102878437)
            val str = how
            // A null how yields no chip; otherwise the visible label is shortHow(str), while the
            // content description keeps the full text as "Next step: " + str.
            if (str != null) {
                val shortHow = shortHow(str)
                composerImpl.V(102879822)
                // The lambda is rebuilt when f(actions) or h(task) returns true or K() returns
                // Composer.Empty; a click calls actions.runHow with this task.
                val invalid = composerImpl.f(actions) or composerImpl.h(task)
                var cached = composerImpl.K()
                if (invalid || cached === Composer.Empty) {
                    cached = {
                        runHow(actions, task)
                    }
                    composerImpl.f0(cached)
                }
                val onClick = cached as () -> Unit
                composerImpl.p(false)
                AppComponents.chip(shortHow, false, onClick, null, null, null, false, "Next step: $str", composerImpl, 48, 120)
            }
            composerImpl.p(false)
            composerImpl.V(102882052)
            // A BLOCKED task gets its progress label tagged with colors().o and an IN_PROGRESS
            // task gets colors().q; any other progress gets no tag.
            if (task.progress == Progress.IN_PROGRESS || task.progress == Progress.BLOCKED) {
                AppComponents.tag(
                    task.progress.label,
                    null,
                    if (task.progress == Progress.BLOCKED) {
                        AppTheme.colors().o
                    } else {
                        AppTheme.colors().q
                    },
                    composerImpl,
                    0,
                    1,
                )
            }
            composerImpl.p(false)
            // The High tag uses colors().p and is shown regardless of progress, so a blocked high
            // task shows both tags.
            if (task.high) {
                AppComponents.tag("High", null, AppTheme.colors().p, composerImpl, 48, 1)
            }
        } else {
            composerImpl.P()
        }
    }

    companion object {
        private fun runHow(actions: TodayActions, task: Task) {
            actions.runHow(task)
        }
    }
}
