/*
 * Requests toggle feedback on the view, then forwards the same argument to callback. Every mode
 * except 1 delegates the feedback to AppComponents.performToggleFeedback with the new value. Mode
 * 1 instead reads the theme's haptics setting itself and does not use the value for feedback.
 */
package app.ui;

import android.view.View;

public final class ToggleCallbackFunction implements m2.c_2 {
    public final int mode;
    public final View view;
    public final m2.c_2 callback;

    public ToggleCallbackFunction(View view, m2.c_2 function1, int i) {
        this.mode = i;
        this.view = view;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        // A non-Boolean argument throws ClassCastException here. In every mode, a null argument
        // throws NullPointerException at booleanValue before callback runs.
        Boolean isEnabled = (Boolean) obj;
        switch (i) {
            case 0:
                AppComponents.performToggleFeedback(this.view, isEnabled.booleanValue());
                this.callback.invoke(obj);
                return Z1.G_2.a;
            case 1:
                isEnabled.booleanValue();
                Object hapticsSetting;
                try {
                    hapticsSetting = AppTheme.current().settings.hapticsEnabled;
                } catch (Throwable e) {
                    hapticsSetting = Z.r_2.D(e);
                }
                // Haptics stay on when the setting cannot be read
                boolean isResultFailure = true;
                if (hapticsSetting instanceof Z1.m_2) {
                    hapticsSetting = isResultFailure;
                }
                if ((Boolean) hapticsSetting) {
                    this.view.performHapticFeedback(4);
                }
                // In every mode the callback runs only after the feedback step and receives obj
                // unchanged.
                m2.c_2 callback = this.callback;
                callback.invoke(obj);
                return Z1.G_2.a;
            case 2:
                AppComponents.performToggleFeedback(this.view, isEnabled.booleanValue());
                this.callback.invoke(obj);
                return Z1.G_2.a;
            default:
                AppComponents.performToggleFeedback(this.view, isEnabled.booleanValue());
                this.callback.invoke(obj);
                return Z1.G_2.a;
        }
    }
}
