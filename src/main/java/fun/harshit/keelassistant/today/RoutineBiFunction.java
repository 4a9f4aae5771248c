/*
 * Restarts one of two composables with a stored object and two ints, plus the composer and the
 * unboxed Integer change flags that invoke receives. Kind 0 casts the object to g0.q_2 for
 * TodayScreenKt.restartModifierContent, and any other kind casts it to a String for
 * RoutinesScreenKt.drawRoutineHistory.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.RoutinesScreenKt;

public final class RoutineBiFunction implements m2.e_2 {
   // Selects which composable invoke restarts.
   public final int kind;
   /**
    * Typed as Object because its type depends on kind; despite the name, kind 0 requires a g0.q_2
    * here.
    */
   public final Object routineName;
   public final int dayIndex;
   public final int slot;

   public RoutineBiFunction(Object routineName, int dayIndex, int slot, int kind) {
      this.kind = kind;
      this.routineName = routineName;
      this.dayIndex = dayIndex;
      this.slot = slot;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      int flags;
      switch(kind) {
      case 0:
         flags = ((Integer)changed).intValue();
         return TodayScreenKt.restartModifierContent((g0.q_2)this.routineName, this.dayIndex, this.slot, (U.n_2)composer, flags);
      default:
         flags = ((Integer)changed).intValue();
         return RoutinesScreenKt.drawRoutineHistory((String)this.routineName, this.dayIndex, this.slot, (U.n_2)composer, flags);
      }
   }
}
