/*
 * Forwards one argument, together with the captured LoadState, g0_2 value and f2_2 value, to a
 * TodayScreenKt handler chosen by kind. Kind 0 unboxes a Boolean for onAutopilotEnabledChanged.
 * The other kinds take a Task and call handleTaskAction, completeTask or onTaskSelected, each of
 * which receives the g0_2 value before the LoadState.
 */
package fun.harshit.keelassistant.today;

import U.g0_2;

import X1.f2_2;

import fun.harshit.keelassistant.ui.LoadState;

public final class TodayTaskCallback2 implements m2.c_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final LoadState loadState;
   public final g0_2 repository;
   public final f2_2 session;

   public TodayTaskCallback2(int kind, g0_2 repository, f2_2 session, LoadState loadState) {
      this.kind = kind;
      this.repository = repository;
      this.loadState = loadState;
      this.session = session;
   }

   /**
    * Shorthand for kind 0. Its parameter order differs from the four-argument constructor, which
    * takes kind first and LoadState last.
    */
   public TodayTaskCallback2(LoadState loadState, g0_2 repository, f2_2 session) {
      this.kind = 0;
      this.loadState = loadState;
      this.repository = repository;
      this.session = session;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         boolean enabled = ((Boolean)value).booleanValue();
         return TodayScreenKt.onAutopilotEnabledChanged(this.loadState, this.repository, this.session, enabled);
      case 1:
         Task task = (Task)value;
         return TodayScreenKt.handleTaskAction(this.repository, this.loadState, this.session, task);
      case 2:
         Task completed = (Task)value;
         return TodayScreenKt.completeTask(this.repository, this.loadState, this.session, completed);
      default:
         Task selected = (Task)value;
         return TodayScreenKt.onTaskSelected(this.repository, this.loadState, this.session, selected);
      }
   }
}
