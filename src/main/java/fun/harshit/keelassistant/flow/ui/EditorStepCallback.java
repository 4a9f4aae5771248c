/*
 * Holds an action, a handler and a depth, and on invoke routes them with the two call arguments to
 * one of five render functions in EditorUiKt or ManageUiKt, picked by selector.
 */
package fun.harshit.keelassistant.flow.ui;

/** Anonymous callback class for step configuration dialog composables in the UI layer. */
public final class EditorStepCallback implements m2.e_2 {
  public final m2.a_2 action;
  public final m2.c_2 handler;
  public final int depth;
  public final int selector;

  public EditorStepCallback(m2.a_2 action, m2.c_2 handler, int depth, int selector) {
    this.selector = selector;
    this.action = action;
    this.handler = handler;
    this.depth = depth;
  }

  @Override
  public final Object invoke(Object argument0, Object argument1) {
    U.n_2 composer = (U.n_2) argument0;
    int dirtyChange = ((Integer) argument1).intValue();
    // Selectors 0 to 2 go to EditorUiKt and 3 to ManageUiKt's templates function. Selector 4, and
    // any value outside 0..3, falls to the import/export function.
    switch (selector) {
      case 0:
        return EditorUiKt.renderScheduleDialog(action, handler, depth, composer, dirtyChange);
      case 1:
        return EditorUiKt.renderTriggerPicker(action, handler, depth, composer, dirtyChange);
      case 2:
        return EditorUiKt.renderConditionDialog(action, handler, depth, composer, dirtyChange);
      case 3:
        return ManageUiKt.rerenderTemplatesScreen(action, handler, depth, composer, dirtyChange);
      default:
        return ManageUiKt.rerenderImportExportScreen(action, handler, depth, composer, dirtyChange);
    }
  }
}
