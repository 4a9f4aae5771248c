/*
 * Two-argument callback that forwards a stored task, model, actions and index, plus the call's two
 * arguments, to renderTaskChips when selector is 0 and to renderTaskChipsInline for every other
 * value.
 */
package fun.harshit.keelassistant.today;

/** Anonymous callback class for task composable slots in the Today UI layer. */
public final class TodayTaskCallback implements m2.e_2 {
  public final Task task;
  public final TodayModel model;
  public final TodayActions actions;
  public final int index;
  public final int selector;

  public TodayTaskCallback(Task task, TodayModel model, TodayActions actions, int index, int selector) {
    this.selector = selector;
    this.task = task;
    this.model = model;
    this.actions = actions;
    this.index = index;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    // The first argument is cast to U.n_2 and the second unboxed from Integer, so a null second
    // argument throws NullPointerException.
    switch (selector) {
      case 0:
        return TodayUiKt.renderTaskChips(
            task, model, actions, index, (U.n_2) arg0, ((Integer) arg1).intValue());
      default:
        return TodayUiKt.renderTaskChipsInline(
            task, model, actions, index, (U.n_2) arg0, ((Integer) arg1).intValue());
    }
  }
}
