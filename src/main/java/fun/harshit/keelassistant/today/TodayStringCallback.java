/*
 * Applies one argument to the captured g0_2 value through five handlers. Kinds 0, 2 and the
 * default take a String for setTextState, setTodayText and updateAddTaskText. Kind 1 takes an
 * e.b_2 for updateSelection, and kind 3 takes a Task for dismissTask.
 */
package fun.harshit.keelassistant.today;

import U.g0_2;

import e.b_2;

public final class TodayStringCallback implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final g0_2 repository;

   public TodayStringCallback(int kind, g0_2 repository) {
      this.kind = kind;
      this.repository = repository;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      Object result;
      switch(kind) {
      case 0:
         // Kinds 0 and 2 pass the same String to different setters, so swapping the kind numbers
         // changes which text gets updated.
         result = TodayScreenKt.setTextState(this.repository, (String)value);
         break;
      case 1:
         b_2 selection = (b_2)value;
         result = TodayScreenKt.updateSelection(this.repository, selection);
         break;
      case 2:
         result = TodayScreenKt.setTodayText(this.repository, (String)value);
         break;
      case 3:
         Task task = (Task)value;
         result = TodayScreenKt.dismissTask(this.repository, task);
         break;
      default:
         result = TodayUiKt.updateAddTaskText(this.repository, (String)value);
         break;
      }

      return result;
   }
}
