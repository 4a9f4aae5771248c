/*
 * Sends one argument, cast according to kind, to one of seven handlers together with a captured
 * target whose type also depends on kind. Kinds 0 to 2 go to policy, plan and command UI actions.
 * Kind 3 passes a Throwable with a BroadcastReceiver.PendingResult to
 * TodayReceiver.finishPendingResult, kind 4 hands a String to a stored callback, kind 5 gives a
 * LoadState and a WriteResult to reloadAfterWrite, and any other kind passes the target as a
 * String to TodayUiKt.logMarkDone.
 */
package fun.harshit.keelassistant.today;

import L0.A_2;

import android.content.BroadcastReceiver;

import fun.harshit.keelassistant.data.WriteResult;
import fun.harshit.keelassistant.ui.LoadState;

public final class TodayResultHandler implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final Object target;

   public TodayResultHandler(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         boolean enabled = ((Boolean)value).booleanValue();
         return OperatorUiKt$PolicyPage$1$1.onEnabledChanged((PolicyActions)this.target, enabled);
      case 1:
         PlanBlock block = (PlanBlock)value;
         return PlanUiKt$PlanSection$1$2.onBlockClick((TodayActions)this.target, block);
      case 2:
         H.V_2 input = (H.V_2)value;
         return OperatorUiKt.onCommandInput((CommandActions)this.target, input);
      case 3:
         Throwable error = (Throwable)value;
         return TodayReceiver.finishPendingResult((BroadcastReceiver.PendingResult)this.target, error);
      case 4:
         String text = (String)value;
         return TodayScreenKt.invokeWithText(text, (m2.a_2)this.target);
      case 5:
         WriteResult result = (WriteResult)value;
         return TodayScreenKt.reloadAfterWrite((LoadState)this.target, result);
      default:
         A_2 receiver = (A_2)value;
         return TodayUiKt.logMarkDone((String)this.target, receiver);
      }
   }
}
