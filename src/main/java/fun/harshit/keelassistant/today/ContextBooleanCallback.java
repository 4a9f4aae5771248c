/*
 * Turns one Boolean argument into a TodayScreenKt call that also gets the stored repository and
 * Context. The kind field is fixed at construction and picks the target: 0 reports a notification
 * permission result, 1 sets the check-in setting, and any other value toggles check-in.
 */
package fun.harshit.keelassistant.today;

import U.g0_2;

import android.content.Context;

public final class ContextBooleanCallback implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final g0_2 repository;
   public final Context context;

   public ContextBooleanCallback(g0_2 repository, Context context, int kind) {
      this.kind = kind;
      this.repository = repository;
      this.context = context;
   }

   /**
    * Shorthand for kind 0, so invoke forwards to onNotificationPermissionResult.
    */
   public ContextBooleanCallback(Context context, g0_2 repository) {
      this.kind = 0;
      this.context = context;
      this.repository = repository;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      // Casting and unboxing happen before the switch, so a null or non-Boolean argument throws
      // for every kind.
      boolean enabled = ((Boolean)value).booleanValue();
      Object result;
      switch(kind) {
      case 0:
         Context context = this.context;
         result = TodayScreenKt.onNotificationPermissionResult(this.repository, context, enabled);
         break;
      case 1:
         context = this.context;
         result = TodayScreenKt.setCheckinSetting(this.repository, context, enabled);
         break;
      default:
         context = this.context;
         result = TodayScreenKt.toggleCheckin(this.repository, context, enabled);
      }

      return result;
   }
}
