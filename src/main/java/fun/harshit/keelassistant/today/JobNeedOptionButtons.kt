/*
 * Emits one unselected chip for each option string in need.options, and nothing when the list is
 * empty. Each chip's handler is a DeferredCommand over actions and that option with tag 0. It is
 * stored per option and rebuilt only when either input changes. chooseOption forwards a chosen
 * value to actions.choose.
 */
package `fun`.harshit.keelassistant.today

import U.m_2
import app.ui.AppComponents

internal class JobNeedOptionButtons(private val need: JobNeed, private val actions: CommandActions) : Function2<U.n_2, Int, Unit> {
  override fun invoke(composer: U.n_2, changed: Int) {
    if ((changed and 3) == 2) {
      val impl = composer as U.r_2
      if (impl.B()) {
        impl.P()
        return
      }
    }
    for (option in need.options) {
      val impl = composer as U.r_2
      impl.V(523375317)
      // Both checks always run, because or does not short-circuit; options are compared with f,
      // like actions.
      val invalid: Boolean = impl.f(actions) or impl.f(option)
      var onClick: Any? = impl.K()
      // Reuse the remembered click handler unless its inputs changed.
      if (invalid || onClick === m_2.b) {
        onClick = DeferredCommand(actions, 0, option)
        impl.f0(onClick)
      }
      impl.p(false)
      AppComponents.chip(option, false, onClick as () -> Unit, null, null, null, false, null, impl, 48, 248)
    }
  }

  companion object {
    @JvmStatic
    fun chooseOption(actions: CommandActions, `value`: String) {
      actions.choose.invoke(`value`)
    }
  }
}
