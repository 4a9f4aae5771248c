/*
 * Two-argument callback for two row renderers. The first constructor stores a Task, a TodayModel
 * and TodayActions for TodayUiKt.renderTaskItem; the second stores a Svc and two callbacks for
 * ServerScreenKt.renderServiceRow. Each constructor fixes selector, so the untyped fields always
 * hold the types that its branch casts to.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.data.Svc;
import fun.harshit.keelassistant.ui.ServerScreenKt;

/** Anonymous callback class for task and service row composables. */
public final class TodayServerCallback implements m2.e_2 {
  public final Object svcOrTask;
  public final boolean enabled;
  public final Object actionA;
  public final Object actionB;
  public final int index;
  public final int selector;

  public TodayServerCallback(Task task, TodayModel model, TodayActions actions, boolean enabled, int index) {
    this.selector = 0;
    this.svcOrTask = task;
    this.actionA = model;
    this.actionB = actions;
    this.enabled = enabled;
    this.index = index;
  }

  /**
   * Here enabled is the second parameter, while the first constructor takes it fourth; both store
   * it in the same field.
   */
  public TodayServerCallback(Svc svc, boolean enabled, m2.a_2 actionA, m2.c_2 actionB, int index) {
    this.selector = 1;
    this.svcOrTask = svc;
    this.enabled = enabled;
    this.actionA = actionA;
    this.actionB = actionB;
    this.index = index;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    switch (selector) {
      case 0:
        return TodayUiKt.renderTaskItem((Task) svcOrTask, (TodayModel) actionA,
            (TodayActions) actionB, enabled, index, (U.n_2) arg0,
            ((Integer) arg1).intValue());
      default:
        return ServerScreenKt.renderServiceRow((Svc) svcOrTask, enabled,
            (m2.a_2) actionA, (m2.c_2) actionB, index, (U.n_2) arg0,
            ((Integer) arg1).intValue());
    }
  }
}
