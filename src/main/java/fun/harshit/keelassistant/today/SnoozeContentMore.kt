/*
 * Emits one chip per choice that Snooze.more returns for the model's current time and zone;
 * tapping a chip passes that choice's untilMs to onPick. When skipping it calls P() and returns
 * early. Only the click lambda inside each iteration is wrapped in a V and p(false) pair; there is
 * no such pair around the loop as a whole.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import kotlin.jvm.functions.Function2
import app.ui.AppComponents

internal class SnoozeContentMore(
    private val model: TodayModel,
    private val onPick: (Long) -> Unit,
) : Function2<Composer, Int, Unit> {

    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) == 2) && composerImpl.B()) {
            composerImpl.P()
            return
        }

        val choices = Snooze.more(model.now, model.zone)
        val onPick = onPick

        for (c in choices) {
            val label = c.label

            composerImpl.V(-131506141)
            // The click lambda is rebuilt when f reports a change for onPick or for this choice,
            // or when K() returns Composer.Empty, so each chip keeps its own lambda.
            val invalid = composerImpl.f(onPick) or composerImpl.f(c)
            var latched = composerImpl.K()

            if (invalid || latched === Composer.Empty) {
                latched = {
                    pickChoice(onPick, c)
                }
                composerImpl.f0(latched)
            }

            val onClick = latched as () -> Unit
            composerImpl.p(false)

            // Each chip passes secondary as false.
            AppComponents.chip(
                label = label,
                secondary = false,
                onClick = onClick,
                modifier = null,
                enabled = null,
                leading = null,
                invalid = false,
                contentDescription = null,
                composer = composerImpl,
                changed = 48,
                defaultsInvalid = 248,
            )
        }
    }

    companion object {

        private fun pickChoice(onPick: (Long) -> Unit, c: SnoozeChoice): Unit {
            // Only untilMs reaches onPick; the label is used for display alone.
            onPick(c.untilMs)
        }
    }
}
