/*
 * Holds a target and an argument, and when invoke is called with no input it passes both to one of
 * eight static handlers chosen by kind. Both fields are plain Object, so their real types depend
 * on kind. Kinds 0 and 1 expect CommandActions with a String or an OpJob, kinds 2 and 3 a callback
 * with a ledger entry or plan block, and the rest go to TodayScreenKt.
 */
package fun.harshit.keelassistant.today;

import U.g0_2;

import X1.f2_2;

import fun.harshit.keelassistant.ui.LoadState;

public final class DeferredCommand implements m2.a_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final Object target;
   public final Object argument;

   public DeferredCommand(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      // Kind 7 and every unlisted kind fall into onPlanBlockToggled. A target or argument of the
      // wrong type for its kind throws ClassCastException only when invoke runs, not at
      // construction.
      switch(this.kind) {
      case 0:
         return OperatorUiKt$JobCard$1$3$1$1.onCommandClick((CommandActions)this.target, (String)this.argument);
      case 1:
         return OperatorUiKt$JobCard$1$5.onJobAction((CommandActions)this.target, (OpJob)this.argument);
      case 2:
         return OperatorUiKt$LedgerList$2.invokeWithEntry((m2.c_2)this.target, (LedgerEntry)this.argument);
      case 3:
         return PlanUiKt.invokeWithBlock((m2.c_2)this.target, (PlanBlock)this.argument);
      case 4:
         return TodayScreenKt.reloadAndClear((LoadState)this.target, (g0_2)this.argument);
      case 5:
         return TodayScreenKt.launchRequest((c.g_2)this.target, (f2_2)this.argument);
      case 6:
         return TodayScreenKt.markPlanAccepted((DayPlan)this.target, (g0_2)this.argument);
      default:
         return TodayScreenKt.onPlanBlockToggled((PlanBlock)this.target, (g0_2)this.argument);
      }
   }
}
