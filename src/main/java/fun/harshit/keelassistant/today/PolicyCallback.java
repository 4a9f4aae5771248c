/*
 * Forwards one argument to one of four handlers and fills the rest of each call from three untyped
 * fields whose meaning depends on kind. Kind 0 takes an Integer option index for a policy class
 * card, kind 1 a Policy for applyContactMode, kind 2 a LedgerEntry for undoLedgerEntry, and any
 * other kind a Long duration for snoozeTaskAndClose.
 */
package fun.harshit.keelassistant.today;

import X1.f2_2;

import fun.harshit.keelassistant.ui.LoadState;

import java.util.List;

public final class PolicyCallback implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;

   /**
    * The first parameter is stored as secondArg and the second as firstArg, so callers must pass
    * them in this order for the casts in invoke to match.
    */
   public PolicyCallback(Object secondArg, Object firstArg, Object thirdArg, int kind) {
      this.kind = kind;
      this.secondArg = secondArg;
      this.firstArg = firstArg;
      this.thirdArg = thirdArg;
   }

   /**
    * Fixes kind 1 and stores the policy class, contact mode and mode in the order applyContactMode
    * takes them.
    */
   public PolicyCallback(PolicyClass policyClass, ContactMode contactMode, Mode mode) {
      this.kind = 1;
      this.firstArg = policyClass;
      this.secondArg = contactMode;
      this.thirdArg = mode;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         int index = ((Integer)value).intValue();
         PolicyClass policyClass = (PolicyClass)this.firstArg;
         List options = (List)this.thirdArg;
         return OperatorUiKt$PolicyClassCard$1.onOptionSelected((PolicyActions)this.secondArg, policyClass, options, index);
      case 1:
         Policy policy = (Policy)value;
         return TodayScreenKt.applyContactMode((PolicyClass)this.firstArg, (ContactMode)this.secondArg, (Mode)this.thirdArg, policy);
      case 2:
         LedgerEntry entry = (LedgerEntry)value;
         LoadState otherState = (LoadState)this.firstArg;
         return TodayScreenKt.undoLedgerEntry((LoadState)this.secondArg, otherState, (f2_2)this.thirdArg, entry);
      default:
         long duration = ((Long)value).longValue();
         Task task = (Task)this.firstArg;
         m2.a_2 onClose = (m2.a_2)this.thirdArg;
         return TodayUiKt.snoozeTaskAndClose((TodayActions)this.secondArg, task, onClose, duration);
      }
   }
}
