/*
 * Zero-argument callback that binds one TodayActions and one Task and, when invoked, hands both to
 * one of eight task functions chosen by selector.
 */
package fun.harshit.keelassistant.today;

/** Supplies no-arg Today task-action dispatches. */
public final class TodayTaskActionSupplier implements m2.a_2 {
  public final TodayActions actions;
  public final Task task;
  public final int selector;

  public TodayTaskActionSupplier(TodayActions actions, Task task, int selector) {
    this.selector = selector;
    this.actions = actions;
    this.task = task;
  }

  @Override
  public final Object invoke() {
    // Every branch takes the same two arguments, so only selector varies. Selector 7, and any
    // value outside 0..6 including negatives, falls to askSnoozeTask.
    switch (selector) {
      case 0:
        return TodayUiKt$DoneGroup$1$1$1$1.reopen(actions, task);
      case 1:
        return TodayUiKt$TaskChips$2.runHow(actions, task);
      case 2:
        return TodayUiKt$TaskRow$4.selectTask(actions, task);
      case 3:
        return TodayUiKt$TaskRow$4.markTaskDone(actions, task);
      case 4:
        return TodayUiKt.runHowTask(actions, task);
      case 5:
        return TodayUiKt.completeTask(actions, task);
      case 6:
        return TodayUiKt.reopenTask(actions, task);
      default:
        return TodayUiKt.askSnoozeTask(actions, task);
    }
  }
}
