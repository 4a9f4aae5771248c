package app.ui;

import android.view.Window;

/**
 * Sets the window dim amount when run. A null window makes it a no-op that still returns unit.
 */
public final class WindowDimAction implements m2.a_2 {
    public final Window window;
    public final float dimAmount;

    public WindowDimAction(Window window, float dimAmount) {
        this.window = window;
        this.dimAmount = dimAmount;
    }

    @Override // m2.a_2
    public final Object invoke() {
        Window window = this.window;
        if (window != null) {
            window.setDimAmount(this.dimAmount);
        }
        return Z1.G_2.a;
    }
}
