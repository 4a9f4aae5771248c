/*
 * A no-argument callback that, when animate is false, first calls AppComponents.dismissView on the
 * captured view. It then passes the boxed index to the stored one-argument callback. Both switch
 * branches run the same steps, so kind does not change the outcome.
 */
package app.ui;

import android.view.View;

public final class DeferredActionLambda implements m2.a_2 {
    public final int kind;
    public final boolean animate;
    public final View view;
    public final m2.c_2 callback;
    public final int index;

    /**
     * Arguments arrive as animate, view, callback, index, then kind last.
     */
    public DeferredActionLambda(boolean z, View view, m2.c_2 function1, int i, int i2) {
        this.kind = i2;
        this.animate = z;
        this.view = view;
        this.callback = function1;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Dismissal runs before the callback, so the callback always runs after
                // dismissView when animate is false.
                if (!this.animate) {
                    AppComponents.dismissView(this.view);
                }
                this.callback.invoke(Integer.valueOf(this.index));
                return Z1.G_2.a;
            default:
                if (!this.animate) {
                    AppComponents.dismissView(this.view);
                }
                this.callback.invoke(Integer.valueOf(this.index));
                return Z1.G_2.a;
        }
    }
}
