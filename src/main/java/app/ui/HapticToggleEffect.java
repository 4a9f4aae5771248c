/*
 * Coroutine body that moves a shared boolean state to targetValue and, when the value actually
 * changes and hapticsEnabled is set, calls performHapticFeedback on the view if the theme's
 * haptics setting allows it. invoke builds a fresh instance through create with the given
 * continuation and runs invokeSuspend on it directly, then returns Z1.G_2.a.
 */
package app.ui;

import android.view.View;

public final class HapticToggleEffect extends f2.j_2 implements m2.e_2 {
    public final boolean targetValue;
    public final boolean hapticsEnabled;
    public final View view;
    public final U.g0_2 state;

    /**
     * create copies these four values into each new instance, so every run uses the same target,
     * flag, view and state.
     */
    public HapticToggleEffect(boolean z, boolean z2, View view, U.g0_2 mutableState, d2.d_2 continuation) {
        super(2, continuation);
        this.targetValue = z;
        this.hapticsEnabled = z2;
        this.view = view;
        this.state = mutableState;
    }

    @Override
    public final d2.d_2 create(Object obj, d2.d_2 continuation) {
        View view = this.view;
        U.g0_2 mutableState = this.state;
        return new HapticToggleEffect(this.targetValue, this.hapticsEnabled, view, mutableState, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        HapticToggleEffect effect = (HapticToggleEffect) this.create((x2.v_2) obj, (d2.d_2) obj2);
        Z1.G_2 result = Z1.G_2.a;
        effect.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e2.a_2 suspendMarker = e2.a_2.COROUTINE_SUSPENDED;
        // Nothing in this body suspends, and suspendMarker is never returned, so each run
        // completes within a single call.
        Z.r_2.i0(obj);
        U.g0_2 mutableState = this.state;
        boolean current = (Boolean) mutableState.getValue();
        boolean target = this.targetValue;
        // The state is written only on a real change, so a repeated target gives no write and no
        // feedback: with the state true and the target true, nothing happens.
        if (target != current) {
            mutableState.setValue(target);
            if (this.hapticsEnabled) {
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
            }
        }
        return Z1.G_2.a;
    }
}
