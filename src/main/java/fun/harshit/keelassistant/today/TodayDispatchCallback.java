/*
 * One-argument callback that casts its argument to the type a selected static function expects and
 * returns that function's result. Selector alone picks among eighteen functions, so the caller
 * must pass the matching type: a Task for 8 to 10 and 13 to 15, or a String for 1, 2, 4, 11 and
 * 16.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.data.WriteResult;

/** Anonymous callback class for adapting one action parameter in the Today screen. */
public final class TodayDispatchCallback implements m2.c_2 {
  public final int selector;

  public TodayDispatchCallback(int selector) {
    this.selector = selector;
  }

  @Override
  public final Object invoke(Object argument) {
    // A wrong type throws ClassCastException at the cast, while a null argument passes every cast
    // here. Selector 17 and any value outside 0..16 go to ignoreWriteResult.
    switch (this.selector) {
      case 0:
        return TodayUiKt$NoPlan$1.formatWindow((Window) argument);
      case 1:
        return CommandActions.onText((String) argument);
      case 2:
        return CommandActions.onChoose((String) argument);
      case 3:
        return CommandActions.onOpenDraft((LedgerEntry) argument);
      case 4:
        return CommandActions.onUndo((String) argument);
      case 5:
        return PlanMath.startKey((PlanBlock) argument);
      case 6:
        return PlanMath.endKey((PlanBlock) argument);
      case 7:
        return PolicyActions.onKillSwitchChanged((Boolean) argument);
      case 8:
        return TodayActions.onDone((Task) argument);
      case 9:
        return TodayActions.onReopen((Task) argument);
      case 10:
        return TodayActions.onRunHow((Task) argument);
      case 11:
        return TodayActions.onOpenSource((String) argument);
      case 12:
        return TodayActions.onUndo((LedgerEntry) argument);
      case 13:
        return TodayActions.onAskSnooze((Task) argument);
      case 14:
        return TodayActions.onDismiss((Task) argument);
      case 15:
        return TodayActions.onSelect((Task) argument);
      case 16:
        return TodayActions.onAdd((String) argument);
      default:
        return TodayScreenKt.ignoreWriteResult((WriteResult) argument);
    }
  }
}
