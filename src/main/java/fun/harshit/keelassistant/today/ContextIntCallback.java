/*
 * Forwards one unboxed Integer argument to a TodayScreenKt call, together with the stored store
 * object and Context. Kind 0 sets the check-in interval, and any other kind reports a changed wrap
 * minimum.
 */
package fun.harshit.keelassistant.today;

import U.d0_2;

import android.content.Context;

public final class ContextIntCallback implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final d0_2 store;
   public final Context context;

   public ContextIntCallback(d0_2 store, Context context, int kind) {
      this.kind = kind;
      this.store = store;
      this.context = context;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      // Unboxing happens before the switch, so a null or non-Integer value fails for both kinds.
      int amount = ((Integer)value).intValue();
      Object result;
      Context context;
      switch(kind) {
      case 0:
         context = this.context;
         result = TodayScreenKt.setCheckinInterval(this.store, context, amount);
         break;
      default:
         context = this.context;
         result = TodayScreenKt.onWrapMinChanged(this.store, context, amount);
      }

      return result;
   }
}
