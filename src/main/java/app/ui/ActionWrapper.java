/*
 * Wraps a no-argument action and chooses what to return after running it, based on the kind fixed
 * at construction.
 */
package app.ui;

public final class ActionWrapper implements m2.a_2 {
    public final m2.a_2 action;
    public final int kind;

    public ActionWrapper(m2.a_2 function, int i) {
        this.kind = i;
        this.action = function;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                action.invoke();
                return Boolean.TRUE;
                
            case 1:
                action.invoke();
                return Boolean.TRUE;
                
            default:
                CharSequence str = (CharSequence)action.invoke();
                // Yields "unknown" when u2.x_2.T is true for the text; otherwise the text is cast
                // to String, so it must be a String and not just any CharSequence.
                String result = u2.x_2.T(str) ? "unknown" : (String)str;
                return result;
        }
    }
}
