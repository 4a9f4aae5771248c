/*
 * Handles a change on a PolicyClass by forwarding it to TodayScreenKt with the captured LoadState,
 * g0_2 value and f2_2 value. Kind 0 expects an Integer index for onPolicyIndexChanged, and any
 * other kind expects a Mode for autopilotModeChanged.
 */
package fun.harshit.keelassistant.today;

import U.g0_2;

import X1.f2_2;

import fun.harshit.keelassistant.ui.LoadState;

public final class TodayPolicyBiFunction implements m2.e_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final LoadState loadState;
   public final g0_2 repository;
   public final f2_2 session;

   /**
    * The constructor takes kind, repository, session and load state in that order, but both
    * targets receive the load state first.
    */
   public TodayPolicyBiFunction(int kind, g0_2 repository, f2_2 session, LoadState loadState) {
      this.kind = kind;
      this.loadState = loadState;
      this.repository = repository;
      this.session = session;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      Object result;
      switch(kind) {
      case 0:
         PolicyClass policyClass = (PolicyClass)first;
         int index = ((Integer)second).intValue();
         result = TodayScreenKt.onPolicyIndexChanged(this.loadState, this.repository, this.session, policyClass, index);
         break;
      default:
         policyClass = (PolicyClass)first;
         Mode mode = (Mode)second;
         result = TodayScreenKt.autopilotModeChanged(this.loadState, this.repository, this.session, policyClass, mode);
      }

      return result;
   }
}
