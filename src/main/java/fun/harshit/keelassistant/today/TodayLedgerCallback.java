/*
 * One-argument callback that shares one LoadState and one X1.f2_2 across three Today screen
 * functions, supplying the call's argument as the third parameter.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.data.WriteResult;
import fun.harshit.keelassistant.ui.LoadState;

/** Anonymous callback class for ledger entries in the Today screen Autopilot tab. */
public final class TodayLedgerCallback implements m2.c_2 {
  public final LoadState state;
  public final X1.f2_2 callbacks;
  public final int selector;

  public TodayLedgerCallback(LoadState state, X1.f2_2 callbacks, int selector) {
    this.selector = selector;
    this.state = state;
    this.callbacks = callbacks;
  }

  @Override
  public final Object invoke(Object argument) {
    // Selector 0 expects a LedgerEntry and 1 a String; 2, or any other value, expects a
    // WriteResult. A mismatched argument throws ClassCastException.
    switch (selector) {
      case 0:
        return TodayScreenKt$AutopilotTab$2$3$1.launchUndo(
            state, callbacks, (LedgerEntry) argument);
      case 1:
        return TodayScreenKt.addTodayItem(state, callbacks, (String) argument);
      default:
        return TodayScreenKt.showWriteResult(
            state, callbacks, (WriteResult) argument);
    }
  }
}
