/*
 * Holds only a kind and applies a two-argument default action from PolicyActions or TodayActions.
 * Kinds 0 and 1 change a policy class's mode or index, kind 2 changes a plan block's time, and any
 * other kind changes a task's time.
 */
package fun.harshit.keelassistant.today;

public final class TodayActionBiFunction implements m2.e_2 {
   // Selects which default action invoke runs.
   public final int kind;

   public TodayActionBiFunction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The arguments are cast, not checked, so a mismatched type throws ClassCastException.
      int kind = this.kind;
      Object result;
      switch(kind) {
      case 0:
         result = PolicyActions.onModeChange((PolicyClass)first, (Mode)second);
         break;
      case 1:
         PolicyClass policyClass = (PolicyClass)first;
         result = PolicyActions.onIndexChange(policyClass, (Integer)second);
         break;
      case 2:
         PlanBlock block = (PlanBlock)first;
         result = TodayActions.onBlockTimeChange(block, (Long)second);
         break;
      default:
         Task task = (Task)first;
         result = TodayActions.onTaskTimeChange(task, (Long)second);
      }

      return result;
   }
}
