/*
 * One-argument callback that pairs two stored values with the call's argument and forwards all
 * three to one of five Today screen functions. Selector decides which function runs, and so which
 * types subject and the stored argument must hold.
 */
package fun.harshit.keelassistant.today;

import android.content.Context;

import fun.harshit.keelassistant.data.WriteResult;
import fun.harshit.keelassistant.ui.LoadState;

/** Anonymous callback class for single-argument actions of the Today screen. */
public final class TodayActionCallback implements m2.c_2 {
  public final Object subject;
  public final Object argument;
  public final int selector;

  public TodayActionCallback(Object subject, int selector, Object argument) {
    this.selector = selector;
    this.subject = subject;
    this.argument = argument;
  }

  @Override
  public final Object invoke(Object argument) {
    switch (selector) {
      case 0:
        return TodayScreenKt$TodayTab$12.snooze(
            (TodayActions) subject, (Task) this.argument, (Long) argument);
      case 1:
        return TodayScreenKt.copyDraft(
            (Context) subject, (X1.f2_2) this.argument, (Task) argument);
      case 2:
        return TodayScreenKt.onWriteResult(
            (LoadState) subject, (LoadState) this.argument,
            (WriteResult) argument);
      case 3:
        return TodayScreenKt.observeLifecycle(
            (androidx.lifecycle.w_2) subject, (U.d0_2) this.argument,
            (U.J_2) argument);
      default:
        return TodayScreenKt.applyMode(
            (PolicyClass) subject, (Mode) this.argument, (Policy) argument);
    }
  }
}
