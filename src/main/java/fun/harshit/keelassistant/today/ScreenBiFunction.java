/*
 * Restarts one of three screen-level composables with the same four captured values: a row count,
 * a g0.q_2 value, and row and column indices. The composer and unboxed change flags come from
 * invoke. Kind 0 goes to TodayScreenKt.AutopilotTabWrapper, kind 1 to
 * AppsScreenKt.appsScreenComposable, and any other kind to ServerScreenKt.showServerScreen.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.ui.AppsScreenKt;
import fun.harshit.keelassistant.ui.ServerScreenKt;

public final class ScreenBiFunction implements m2.e_2 {
   // Selects which screen composable invoke restarts.
   public final int kind;
   public final int rowCount;
   public final g0.q_2 settings;
   public final int rowIndex;
   public final int columnIndex;

   /**
    * The parameter order differs from the call order: kind comes fourth and settings last, while
    * invoke passes settings second to every target.
    */
   public ScreenBiFunction(int rowCount, int rowIndex, int columnIndex, int kind, g0.q_2 settings) {
      this.kind = kind;
      this.rowCount = rowCount;
      this.settings = settings;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         // A null or non-Integer flags argument throws before any target is called.
         int flags = ((Integer)changed).intValue();
         int rowCount = this.rowCount;
         g0.q_2 settings = this.settings;
         int rowIndex = this.rowIndex;
         int columnIndex = this.columnIndex;
         return TodayScreenKt.AutopilotTabWrapper(rowCount, settings, rowIndex, columnIndex, (U.n_2)composer, flags);
      case 1:
         flags = ((Integer)changed).intValue();
         rowCount = this.rowCount;
         settings = this.settings;
         rowIndex = this.rowIndex;
         columnIndex = this.columnIndex;
         return AppsScreenKt.appsScreenComposable(rowCount, settings, rowIndex, columnIndex, (U.n_2)composer, flags);
      default:
         flags = ((Integer)changed).intValue();
         rowCount = this.rowCount;
         settings = this.settings;
         rowIndex = this.rowIndex;
         columnIndex = this.columnIndex;
         return ServerScreenKt.showServerScreen(rowCount, settings, rowIndex, columnIndex, (U.n_2)composer, flags);
      }
   }
}
