/*
 * Keeps two untyped slots and a handler whose real types depend on selector, and casts them back
 * when invoke runs. Each selector therefore needs matching field types at construction. Four
 * targets are reachable: three EditorUiKt renderers and ManageUiKt.rerenderPage.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Flow;

/** Anonymous callback class for flow editor composables in the UI layer. */
public final class FlowEditorCallback implements m2.e_2 {
  public final Object payload;
  public final Object source;
  public final Z1.f_2 handler;
  public final int depth;
  public final int selector;

  public FlowEditorCallback(Object payload, Object source, Z1.f_2 handler, int depth, int selector) {
    this.selector = selector;
    this.payload = payload;
    this.source = source;
    this.handler = handler;
    this.depth = depth;
  }

  /**
   * Shortcut for selector 0: the String goes into payload and the m2.a_2 into source, which
   * matches the casts in case 0.
   */
  public FlowEditorCallback(m2.a_2 source, m2.c_2 handler, String payload, int depth) {
    this(payload, source, handler, depth, 0);
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    // A type mismatch shows up only here, as a ClassCastException; for example, selector 1 with a
    // String payload fails the cast to Flow. Selector 3 and any unlisted value take the default
    // branch, which reads handler as m2.e_2.
    switch (selector) {
      case 0:
        return EditorUiKt.renderStepKindPicker(
            (m2.a_2) source,
            (m2.c_2) handler,
            (String) payload,
            depth,
            (U.n_2) arg0,
            ((Integer) arg1).intValue());
      case 1:
        return EditorUiKt.renderSimulateDialog(
            (Flow) payload,
            (m2.a_2) source,
            (m2.c_2) handler,
            depth,
            (U.n_2) arg0,
            ((Integer) arg1).intValue());
      case 2:
        // Both payload and source must be Strings for this branch.
        return EditorUiKt.renderNumberField(
            (String) payload,
            (String) source,
            (m2.c_2) handler,
            depth,
            (U.n_2) arg0,
            ((Integer) arg1).intValue());
      default:
        return ManageUiKt.rerenderPage(
            (String) payload,
            (m2.a_2) source,
            (m2.e_2) handler,
            depth,
            (U.n_2) arg0,
            ((Integer) arg1).intValue());
    }
  }
}
