/*
 * Shows the quick snooze chips from Snooze.options, followed by a "Pick a time" chip that flips
 * the caller-owned more flag. Tapping a quick chip sends its untilMs to onPick, exactly as in
 * SnoozeContentMore. The flag's current value is read each pass and passed as the toggle chip's
 * second argument, which SnoozeContentMore names secondary. This class only reads and flips the
 * flag; other code owns it.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import U.MutableState
import kotlin.jvm.functions.Function2
import app.ui.AppComponents

internal class SnoozeContentOptions(
    private val model: TodayModel,
    private val more: MutableState<Boolean>,
    private val onPick: (Long) -> Unit,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) != 2) || !composerImpl.B()) {
            composerImpl.V(1430713037)
            val choices = Snooze.options(model.now, model.zone)
            val onPick = onPick
            val iterator = choices.iterator()
            // Composer.Empty is read once and used for both the per-choice cache check and the
            // toggle cache check.
            val empty = Composer.Empty
            while (iterator.hasNext()) {
                val c = iterator.next() as SnoozeChoice
                val label = c.label
                composerImpl.V(-131511581)
                val invalid = composerImpl.f(onPick) or composerImpl.f(c)
                var cached = composerImpl.K()
                // Each choice's lambda is rebuilt only when f(onPick) or f(c) is true or the value
                // from K() is empty.
                if (invalid || cached === empty) {
                    cached = {
                        pickChoice(onPick, c)
                    }
                    composerImpl.f0(cached)
                }
                val onClick = cached as () -> Unit
                composerImpl.p(false)
                AppComponents.chip(label, false, onClick, null, null, null, false, null, composerImpl, 48, 248)
            }
            // This p(false) follows the V(1430713037) that precedes the loop.
            composerImpl.p(false)
            val moreShown = more.value
            composerImpl.V(1430715935)
            val moreChanged = composerImpl.f(more)
            var cachedToggle = composerImpl.K()
            // The toggle lambda depends only on the more state object, so f(more) alone decides
            // when it is rebuilt.
            if (moreChanged || cachedToggle === empty) {
                cachedToggle = {
                    toggleMore(more)
                }
                composerImpl.f0(cachedToggle)
            }
            val onToggle = cachedToggle as () -> Unit
            composerImpl.p(false)
            AppComponents.chip("Pick a time", moreShown, onToggle, null, null, null, false, null, composerImpl, 6, 248)
        } else {
            composerImpl.P()
        }
    }

    companion object {
        private fun toggleMore(more: MutableState<Boolean>) {
            // Each tap inverts the flag: false becomes true and the next tap makes it false again.
            more.value = !more.value
        }

        private fun pickChoice(onPick: (Long) -> Unit, c: SnoozeChoice) {
            onPick(c.untilMs)
        }
    }
}
