/*
 * Two-argument callback that stores an index, a g0.q_2 value, a label slot and two padding ints,
 * and passes them to one of three icon renderers in TodayScreenKt, FlowsScreenKt and
 * ConnectorsScreenKt. The label field is untyped because selectors 0 and 1 treat it as m2.a_2,
 * while the last target reads it as a String.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.ConnectorsScreenKt;
import fun.harshit.keelassistant.ui.FlowsScreenKt;

/** Anonymous callback class for wiring section callbacks to screen composables. */
public final class TodayScreenCallback implements m2.e_2 {
  public final int index;
  public final g0.q_2 state;
  public final Object label;
  public final int paddingStart;
  public final int paddingEnd;
  public final int selector;

  /**
   * Always builds selector 0, the TodayScreenKt variant.
   */
  public TodayScreenCallback(
      int index, g0.q_2 state, m2.a_2 label, int paddingStart,
      int paddingEnd) {
    this.selector = 0;
    this.index = index;
    this.state = state;
    this.label = label;
    this.paddingStart = paddingStart;
    this.paddingEnd = paddingEnd;
  }

  /**
   * General form, in which label comes before state, unlike the first constructor. Passing a
   * String label with selector 0 or 1, or an m2.a_2 with 2, fails the cast in invoke.
   */
  public TodayScreenCallback(
      int index, Object label, g0.q_2 state, int paddingStart, int paddingEnd,
      int selector) {
    this.selector = selector;
    this.index = index;
    this.label = label;
    this.state = state;
    this.paddingStart = paddingStart;
    this.paddingEnd = paddingEnd;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    // Selector 2 and any value outside 0..1 reach renderIconLabel, which takes label before state.
    switch (selector) {
      case 0:
        return TodayScreenKt.renderIconButton(
            index, state, (m2.a_2) label, paddingStart, paddingEnd,
            (U.n_2) arg0, ((Integer) arg1).intValue());
      case 1:
        return FlowsScreenKt.renderIconButton(
            index, state, (m2.a_2) label, paddingStart, paddingEnd, (U.n_2) arg0,
            ((Integer) arg1).intValue());
      default:
        return ConnectorsScreenKt.renderIconLabel(
            index, (String) label, state, paddingStart, paddingEnd, (U.n_2) arg0,
            ((Integer) arg1).intValue());
    }
  }
}
