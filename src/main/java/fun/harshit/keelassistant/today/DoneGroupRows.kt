/*
 * Renders one list row per finished task, each with its title, a subtitle and an Undo control
 * built by DoneUndoContent. The body runs unless the low two bits of changed equal 2 and B()
 * returns true; in that case only P() is called and no rows are emitted.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import a2.CollectionsKt
import c0.h_2
import g0.Modifier
import kotlin.jvm.functions.Function2
import u2.StringsKt
import app.ui.AppComponents

internal class DoneGroupRows(
    private val rows: List<Task>,
    private val model: TodayModel,
    private val actions: TodayActions,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) != 2) || !composerImpl.B()) {
            for (t in rows) {
                // Each row opens with T keyed by the task id and closes with p(false) at the end
                // of the loop, so the two calls must stay paired inside the loop body.
                composerImpl.T(778205104, t.id)
                val title = t.title
                val modifier = AppComponents.rowModifier(Modifier.Companion, null, 3)
                // When N0 of the evidence list gives null, the subtitle falls back to "Done "
                // followed by DueText.doneStamp of doneAtMs against the model's now and zone,
                // passed through StringsKt.o0.
                val it = CollectionsKt.N0(t.evidence)
                val text = it as String?
                val subtitle = text ?: StringsKt.o0("Done " + DueText.doneStamp(t.doneAtMs, model.now, model.zone)).toString()
                val leading = `ComposableSingletons$TodayUiKt`.INSTANCE.`getLambda_5$app_release`()
                // The trailing content gets this row's own task, so Undo always reopens the task
                // shown on that row.
                val trailing = h_2.c(-1694402769, DoneUndoContent(actions, t), composerImpl)
                AppComponents.listRow(title, modifier, subtitle, leading, null, 0L, trailing, false, null, false, false, composerImpl, 1575936, 0, 1968)
                composerImpl.p(false)
            }
        } else {
            composerImpl.P()
        }
    }
}
