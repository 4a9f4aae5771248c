/*
 * Reports a message with an action by first calling a() on the current value of the state's b, if
 * there is one, then launching an UndoSnackbarAction on the held scope through x2.x_2.u.
 */
package app.ui;

public final class UndoSnackbarHelper implements SnackbarController {
    public final R.B2_2 state;
    public final C2.c_2 scope;

    public UndoSnackbarHelper(R.B2_2 state, C2.c_2 scope) {
        this.state = state;
        this.scope = scope;
    }

    @Override
    public final void reportResult(String message, m2.a_2 undoAction) {
        // The plain variant always uses the tag "Undo".
        reportResultWithTag(message, "Undo", undoAction);
    }

    @Override
    public final void reportResultWithTag(String message, String tag, m2.a_2 undoAction) {
        R.y2_2 host = (R.y2_2)state.b.getValue();
        if (host != null) {
            host.a();
        }
        UndoSnackbarAction block = new UndoSnackbarAction(tag, this, message, undoAction, null);
        x2.x_2.u(scope, null, null, block, 3);
    }
}
