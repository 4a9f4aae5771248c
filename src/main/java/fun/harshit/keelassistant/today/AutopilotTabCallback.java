/*
 * Zero-argument callback that, on invoke, hands three stored values to one of two TodayScreenKt
 * functions; selector decides which one, and therefore how the three untyped fields are cast.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.LoadState;

/** Anonymous callback class for Autopilot tab and day plan handlers. */
public final class AutopilotTabCallback implements m2.a_2 {
  public final Object stateA;
  public final Object stateB;
  public final Object stateC;
  public final int selector;

  public AutopilotTabCallback(Object stateA, Object stateB, Object stateC, int selector) {
    this.selector = selector;
    this.stateA = stateA;
    this.stateB = stateB;
    this.stateC = stateC;
  }

  @Override
  public final Object invoke() {
    // Selector 0 needs three LoadState values. Any other selector needs a DayPlan, a U.g0_2 and an
    // X1.f2_2, in that order, or the casts throw.
    switch (selector) {
      case 0:
        return TodayScreenKt$AutopilotTab$2$1.reloadAll(
            (LoadState) stateA, (LoadState) stateB, (LoadState) stateC);
      default:
        return TodayScreenKt.onDayPlanChanged(
            (DayPlan) stateA,
            (U.g0_2) stateB,
            (X1.f2_2) stateC);
    }
  }
}
