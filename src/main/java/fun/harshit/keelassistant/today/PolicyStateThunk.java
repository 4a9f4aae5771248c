/*
 * Stores four untyped values and, on an argument-free invoke, casts them for one of two calls.
 * Kind 0 treats them as PolicyActions, PolicyClass, ContactMode and Mode for
 * onContactModeSelected. Any other kind treats all four as LoadState objects and passes them, in
 * field order, to reloadAll.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.LoadState;

public final class PolicyStateThunk implements m2.a_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final Object fourthArg;

   public PolicyStateThunk(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int kind) {
      this.kind = kind;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.fourthArg = fourthArg;
   }

   @Override
   public final Object invoke() {
      // The casts happen only here, so a value of the wrong type for its kind fails when invoke
      // runs rather than at construction.
      switch(this.kind) {
      case 0:
         Mode mode = (Mode)this.fourthArg;
         return OperatorUiKt$PolicyClassCard$1$5$1$1.onContactModeSelected((PolicyActions)this.firstArg, (PolicyClass)this.secondArg, (ContactMode)this.thirdArg, mode);
      default:
         LoadState thirdState = (LoadState)this.thirdArg;
         return TodayScreenKt.reloadAll((LoadState)this.firstArg, (LoadState)this.secondArg, thirdState, (LoadState)this.fourthArg);
      }
   }
}
