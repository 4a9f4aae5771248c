/*
 * Renders a selected chip announcing a saved, unsent draft, whose click handler is a
 * DeferredCommand built from the actions and job with tag 1. The handler is kept between runs and
 * rebuilt only when actions or job change. The companion openDraft passes the job's draftCreated
 * value to actions.openDraft.
 */
package `fun`.harshit.keelassistant.today

import U.m_2
import app.ui.AppComponents

internal class DraftSavedNotice(private val actions: CommandActions, private val job: OpJob) : Function2<U.n_2, Int, Unit> {
  override fun invoke(composer: U.n_2, changed: Int) {
    // Holds only when the low two bits of changed are exactly binary 10: changed 2 or 6 passes,
    // while 3 or 1 falls through.
    if ((changed and 3) == 2) {
      val impl = composer as U.r_2
      if (impl.B()) {
        impl.P()
        return
      }
    }
    val impl = composer as U.r_2
    impl.V(367380298)
    // Kotlin's or does not short-circuit, so both f and h always run.
    val invalid: Boolean = impl.f(actions) or impl.h(job)
    var onClick: Any? = impl.K()
    // Reuse the remembered click handler unless its inputs changed.
    if (invalid || onClick === m_2.b) {
      onClick = DeferredCommand(actions, 1, job)
      impl.f0(onClick)
    }
    impl.p(false)
    // The true second argument fills the slot PolicyModeChips uses for its selected flag.
    AppComponents.chip("Draft saved (not sent)", true, onClick as () -> Unit, null, null, null, false, "Open the saved draft in the Autopilot log", impl, 12582966, 120)
  }

  companion object {
    @JvmStatic
    fun openDraft(actions: CommandActions, job: OpJob) {
      actions.openDraft.invoke(job.draftCreated)
    }
  }
}
