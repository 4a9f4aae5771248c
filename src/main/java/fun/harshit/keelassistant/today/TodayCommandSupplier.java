/*
 * Zero-argument callback holding only a selector, which picks one of twenty static functions
 * across CommandActions, PlanUiKt, TodayActions, TodayScreenKt and TodayUiKt and returns that
 * function's result. No other state is captured, so the selector is all that tells instances
 * apart.
 */
package fun.harshit.keelassistant.today;

/** Supplies no-arg command-bar and Today-screen callbacks. */
public final class TodayCommandSupplier implements m2.a_2 {
  public final int selector;

  public TodayCommandSupplier(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke() {
    // Selectors 0 to 8 reach command and action handlers, and 9 to 18 reach functions named create
    // or get. Selector 19, and any value outside 0..18, falls to createTaskDetailSnoozeFlag.
    switch (selector) {
      case 0:
        return CommandActions.onSend();
      case 1:
        return CommandActions.onMic();
      case 2:
        return CommandActions.onDismiss();
      case 3:
        return PlanUiKt.retryPlan();
      case 4:
        return TodayActions.onRefresh();
      case 5:
        return TodayActions.onPlanMyDay();
      case 6:
        return TodayActions.onAcceptPlan();
      case 7:
        return TodayScreenKt.noOpAction();
      case 8:
        return TodayScreenKt.emptyAction();
      case 9:
        return TodayScreenKt.createEditorStore();
      case 10:
        return TodayScreenKt.createTodayTabState();
      case 11:
        return TodayScreenKt.createBlockStore();
      case 12:
        return TodayScreenKt.getPolicyState();
      case 13:
        return TodayScreenKt.createDraftStore();
      case 14:
        return TodayScreenKt.createPendingStore();
      case 15:
        return TodayScreenKt.createPlanStore();
      case 16:
        return TodayScreenKt.createAutopilotFlag();
      case 17:
        return TodayUiKt.createSnoozeFlagState();
      case 18:
        return TodayUiKt.createAddTaskTextState();
      default:
        return TodayUiKt.createTaskDetailSnoozeFlag();
    }
  }
}
