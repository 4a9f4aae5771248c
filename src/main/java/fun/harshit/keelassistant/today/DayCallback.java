/*
 * Routes one argument to TodayScreenKt together with the stored store object. Kind 0 treats it as
 * an Integer count for updateCounter, and any other kind treats it as a WriteResult for
 * reloadOnSent.
 */
package fun.harshit.keelassistant.today;

import U.d0_2;

import fun.harshit.keelassistant.data.WriteResult;

public final class DayCallback implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final d0_2 store;

   public DayCallback(d0_2 store, int kind) {
      this.kind = kind;
      this.store = store;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      Object result;
      switch(kind) {
      case 0:
         int count = ((Integer)value).intValue();
         result = TodayScreenKt.updateCounter(this.store, count);
         break;
      default:
         // Each branch does its own cast rather than one cast before the switch, because the two
         // kinds expect different argument types.
         WriteResult writeResult = (WriteResult)value;
         result = TodayScreenKt.reloadOnSent(this.store, writeResult);
      }

      return result;
   }
}
