/*
 * A callback that sets the stored window's dim amount to the stored value when invoked; with a
 * null window it does nothing and still returns Unit.
 */
package app.ui;

import android.view.Window;

public final class WindowDimAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final Window window;
    public final float dimAmount;

    public WindowDimAction(Window window, float dimAmount) {
        this.window = window;
        this.dimAmount = dimAmount;
    }

    @Override // Function0
    public final kotlin.Unit invoke() {
        Window window = this.window;
        if (window != null) {
            window.setDimAmount(this.dimAmount);
        }
        return kotlin.Unit.INSTANCE;
    }
}
