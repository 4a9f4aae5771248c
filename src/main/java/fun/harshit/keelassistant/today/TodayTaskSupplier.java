/*
 * Zero-argument callback that binds actions, a task and a further m2.a_2, and passes all three to
 * one of three TodayUiKt functions: selector 0 picks markTaskDone, 1 picks dismissTaskAndClose and
 * any other value picks reopenTaskAndClose.
 */
package fun.harshit.keelassistant.today;

/** Supplies no-arg Today task-action dispatches. */
public final class TodayTaskSupplier implements m2.a_2 {
  public final TodayActions actions;
  public final Task task;
  public final m2.a_2 onClick;
  public final int selector;

  public TodayTaskSupplier(TodayActions actions, Task task, m2.a_2 onClick, int selector) {
    this.selector = selector;
    this.actions = actions;
    this.task = task;
    this.onClick = onClick;
  }

  @Override
  public final Object invoke() {
    switch (selector) {
      case 0:
        return TodayUiKt.markTaskDone(actions, task, onClick);
      case 1:
        return TodayUiKt.dismissTaskAndClose(actions, task, onClick);
      default:
        return TodayUiKt.reopenTaskAndClose(actions, task, onClick);
    }
  }
}
