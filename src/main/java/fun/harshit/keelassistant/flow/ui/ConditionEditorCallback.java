/*
 * Packs a condition, a handler and a depth into one two-argument callback, and on invoke passes
 * them and the call's two arguments to one of two EditorUiKt render functions chosen by selector.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Condition;

/** Anonymous callback class for condition editor composables in the flow UI layer. */
public final class ConditionEditorCallback implements m2.e_2 {
  public final Condition condition;
  public final m2.c_2 handler;
  public final int depth;
  public final int selector;

  public ConditionEditorCallback(Condition condition, m2.c_2 handler, int depth, int selector) {
    this.selector = selector;
    this.condition = condition;
    this.handler = handler;
    this.depth = depth;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    U.n_2 composer = (U.n_2) arg0;
    int dirtyChange = ((Integer) arg1).intValue();
    // Selector 0 picks renderConditionCard; every other value, such as 1 or -1, falls to
    // renderConditionRow.
    switch (selector) {
      case 0:
        return EditorUiKt.renderConditionCard(condition, handler, depth, composer, dirtyChange);
      default:
        return EditorUiKt.renderConditionRow(condition, handler, depth, composer, dirtyChange);
    }
  }
}
