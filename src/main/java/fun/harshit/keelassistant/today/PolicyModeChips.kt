/*
 * Renders one chip for each allowed Mode of a policy class, marking a chip selected when its mode
 * matches the one PolicyRules.safe gives for the class id and the contact's current mode. Each
 * chip's handler is a PolicyStateThunk over actions, class, contact mode and option, with tag 0.
 * That handler is stored and rebuilt whenever any of those four inputs change. applyContactMode
 * hands the class, contact mode and chosen Mode to actions.contact.
 */
package `fun`.harshit.keelassistant.today

import A.A0_2
import U.m_2
import app.ui.AppComponents

internal class PolicyModeChips(
  private val allowed: List<Mode>,
  private val pc: PolicyClass,
  private val mode: ContactMode,
  private val actions: PolicyActions
) : Function3<A0_2, U.n_2, Int, Unit> {
  override fun invoke(scope: A0_2, composer: U.n_2, changed: Int) {
    // Example: changed 16 passes this test, while 17 or 0 does not, so the loop always runs for
    // those.
    if ((changed and 0x11) == 16) {
      val impl = composer as U.r_2
      if (impl.B()) {
        impl.P()
        return
      }
    }
    for (option in allowed) {
      val label: String = option.label
      // Uses reference equality: if safe returns the second allowed mode, only the second chip is
      // selected.
      val selected: Boolean = PolicyRules.safe(pc.id, mode.mode) === option
      val impl = composer as U.r_2
      impl.V(1285444965)
      // All four checks always run, because or does not short-circuit; pc is checked with h, the
      // rest with f.
      val invalid: Boolean = impl.f(actions) or impl.h(pc) or impl.f(mode) or impl.f(option)
      var onClick: Any? = impl.K()
      // Reuse the remembered click handler unless its inputs changed.
      if (invalid || onClick === m_2.b) {
        val command = PolicyStateThunk(actions, pc, mode, option, 0)
        impl.f0(command)
        onClick = command
      }
      impl.p(false)
      AppComponents.chip(label, selected, onClick as () -> Unit, null, null, null, false, null, impl, 0, 248)
    }
  }

  companion object {
    @JvmStatic
    fun applyContactMode(
      actions: PolicyActions,
      pc: PolicyClass,
      mode: ContactMode,
      `value`: Mode
    ) {
      actions.contact.invoke(pc, mode, `value`)
    }
  }
}
