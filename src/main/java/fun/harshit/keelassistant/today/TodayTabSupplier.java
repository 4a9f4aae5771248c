/*
 * Zero-argument callback that passes one stored target to one of twelve static functions chosen by
 * selector. Selectors 0 to 10 cast the target to U.g0_2; 11 and any value outside 0..10 cast it to
 * c.g_2 for renderCheckinSetting, so the target's type must follow the selector.
 */
package fun.harshit.keelassistant.today;

/** Supplier dispatching to Today tab state handlers. */
public final class TodayTabSupplier implements m2.a_2 {
  public final Object target;
  public final int selector;

  public TodayTabSupplier(int selector, Object target) {
    this.selector = selector;
    this.target = target;
  }

  @Override
  public final Object invoke() {
    // A target of the wrong type throws ClassCastException here, before any handler runs.
    switch (selector) {
      case 0:
        return TodayScreenKt$TodayTab$10.clearDetailOnClose((U.g0_2) target);
      case 1:
        return TodayScreenKt$TodayTab$10.clearDetailOnDismiss((U.g0_2) target);
      case 2:
        return TodayScreenKt$TodayTab$8$1.openSettings((U.g0_2) target);
      case 3:
        return TodayScreenKt$TodayTab$8$detailPane$1.clearDetail((U.g0_2) target);
      case 4:
        return TodayScreenKt$TodayTab$8$detailPane$1.resetDetail((U.g0_2) target);
      case 5:
        return TodayUiKt$SnoozeContent$1$1.toggleMore((U.g0_2) target);
      case 6:
        return PlanUiKt.updatePlanState((U.g0_2) target);
      case 7:
        return TodayScreenKt.clearState((U.g0_2) target);
      case 8:
        return TodayScreenKt.resetTodayFlag((U.g0_2) target);
      case 9:
        return TodayScreenKt.clearTodayState((U.g0_2) target);
      case 10:
        return TodayUiKt.toggleSnoozeVisibility((U.g0_2) target);
      default:
        return TodayScreenKt.renderCheckinSetting((c.g_2) target);
    }
  }
}
