/*
 * Draws theme-styled text and an anchored popup directly against the composer. Each function opens
 * a group with a fixed key through X and builds change bits from the caller's flags. It runs its
 * body unless those bits show every parameter unchanged and composerImpl.B() permits skipping, in
 * which case it calls P(). When t() yields a scope, the function stores a restart lambda in its d
 * field that captures the same arguments for a later call.
 */
package app.ui;

import R.U2;
import R.W2;
import R.X2;
import R.m3;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class TextComposables {
    public static final int initialIndex = 0;

    static {
        Object companion = H.Z_2.Companion;
        T0.u_2.Companion.getClass();
        new H.Z_2(0, null, 9, 0, 123);
        new H.Z_2(0, null, 3, 0, 123);
    }

    public static final void LabelText(String str, g0.q_2 modifier, long j, U.n_2 composer, int i, int i2) {
        long textColor;
        U.r_2 composerImpl = (U.r_2) composer;
        composerImpl.X(-659175968);
        // The str slot (mask 6) is filled only if the caller left it empty: 4 when
        // composerImpl.f(str) is true, else 2. 48 is always ORed in for modifier, so i = 0 with f
        // false gives 50.
        int i3 = ((i & 6) == 0 ? (composerImpl.f(str) ? 4 : 2) | i : i) | 48;
        // The color slot (mask 384) becomes 256 only when bit 2 of i2 is clear and e(j) is true,
        // otherwise 128.
        if ((i & 384) == 0) {
            i3 |= ((i2 & 4) == 0 && composerImpl.e(j)) ? 256 : 128;
        }
        // 147 keeps bits 0, 1, 4 and 7, and 146 means those are all in their unchanged state. For
        // example, i3 = 2|48|128 = 178 gives 178 & 147 = 146, so the body is skipped when B() is
        // true.
        if ((i3 & 147) != 146 || !composerImpl.B()) {
            composerImpl.R();
            g0.n_2 modifier2 = g0.q_2.Companion;
            // This path runs when bit 0 of i is clear or z() is true. Here modifier becomes
            // g0.q_2.Companion, and j takes the theme textColor only when bit 2 of i2 marks the
            // color as defaulted.
            if ((i & 1) == 0 || composerImpl.z()) {
                if ((i2 & 4) != 0) {
                    textColor = AppTheme.current().textColor;
                    // -897 is ~896 and clears bits 7 to 9, so a defaulted color no longer reports
                    // the caller's change bits.
                    i3 &= -897;
                } else {
                    textColor = j;
                }
                modifier = modifier2;
                j = textColor;
            } else {
                // The other path keeps the passed modifier and color but still clears the color
                // bits when bit 2 of i2 is set.
                composerImpl.P();
                if ((i2 & 4) != 0) {
                    i3 &= -897;
                }
            }
            composerImpl.q();
            TextStyleSpecHolder textStyleSpecHolder = AppTheme.current().typography;
            // i3 & 1022 forwards bits 1 to 9, which cover str, modifier and color, to m3.b
            // together with the theme labelStyle.
            m3.b(str, modifier, j, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyleSpecHolder.labelStyle, composerImpl, i3 & 1022, 0, 65528);
        } else {
            composerImpl.P();
        }
        U.A0_2 endRestartGroup = composerImpl.t();
        if (endRestartGroup != null) {
            // The restart call receives the original i and i2 along with the modifier and color as
            // updated above.
            endRestartGroup.d = new ControlLambda(str, modifier, j, i, i2, 2);
        }
    }

    public static final void HintText(String str, g0.q_2 modifier, U.n_2 composer, int i) {
        U.r_2 composerImpl = (U.r_2) composer;
        composerImpl.X(-1514949752);
        // This uses the same slot scheme as LabelText with one flag word. 19 masks bits 0, 1 and
        // 4, and 18 is the unchanged state, so i = 0 with f false gives 50 & 19 = 18.
        int i2 = ((i & 6) == 0 ? (composerImpl.f(str) ? 4 : 2) | i : i) | 48;
        if ((i2 & 19) != 18 || !composerImpl.B()) {
            g0.n_2 modifier2 = g0.q_2.Companion;
            TextStyleSpecHolder textStyleSpecHolder = AppTheme.current().typography;
            // Draws with g0.q_2.Companion and the theme hintColor and hintStyle, forwarding bits 1
            // to 6 via i2 & 126. The restart lambda later captures this replacement modifier.
            m3.b(str, modifier2, AppTheme.current().hintColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyleSpecHolder.hintStyle, composerImpl, i2 & 126, 0, 65528);
            modifier = modifier2;
        } else {
            composerImpl.P();
        }
        U.A0_2 endRestartGroup = composerImpl.t();
        if (endRestartGroup != null) {
            // HintLambda takes the flags, a 0, the modifier, then the string.
            endRestartGroup.d = new HintLambda(i, 0, modifier, str);
        }
    }

    public static final void AnchoredPopup(g0.q_2 modifier, PendingAction pendingAction, PendingAction pendingAction2, boolean z, c0.b_2 composableLambda, U.n_2 composer, int i) {
        U.r_2 composerImpl = (U.r_2) composer;
        composerImpl.X(399093794);
        int i2 = i;
        // Five parameters get three-bit slots: modifier 4/2, pendingAction 32/16, pendingAction2
        // 256/128, z 2048/1024 and composableLambda 16384/8192. The higher value in each pair is
        // set when the composer's comparison returns true.
        if ((i & 6) == 0) {
            i2 |= composerImpl.f(modifier) ? 4 : 2;
        }
        if ((i & 48) == 0) {
            i2 |= composerImpl.f(pendingAction) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            i2 |= composerImpl.f(pendingAction2) ? 256 : 128;
        }
        if ((i & 3072) == 0) {
            i2 |= composerImpl.g(z) ? 2048 : 1024;
        }
        if ((i & 24576) == 0) {
            i2 |= composerImpl.h(composableLambda) ? 16384 : 8192;
        }
        // 9363 masks bit 0 and the low two bits of each slot, and 9362 is the all-unchanged state
        // with bit 0 clear.
        if ((i2 & 9363) != 9362 || !composerImpl.B()) {
            View view = (View) composerImpl.k(AndroidCompositionLocals_androidKt.f);
            SnackbarController snackbarController = (SnackbarController) composerImpl.k(PanelHolder.content);
            Z0.e_2 density = (Z0.e_2) composerImpl.k(F0.I0_2.f);
            // Both pending actions pass through U.d_2.R, and PopupLambda captures the returned
            // holders rather than the actions.
            U.g0_2 rememberUpdatedState = U.d_2.R(pendingAction, composerImpl);
            U.g0_2 rememberUpdatedState2 = U.d_2.R(pendingAction2, composerImpl);
            composerImpl.V(-543919326);
            // (i2 & 7168) == 2048 tests whether the z slot reports a change. The PopupLambda is
            // therefore rebuilt when either holder, the view, the controller or z changes.
            boolean z2 = composerImpl.f(rememberUpdatedState) | composerImpl.f(rememberUpdatedState2) | composerImpl.h(view) | composerImpl.h(snackbarController) | ((i2 & 7168) == 2048);
            Object rememberedValue = composerImpl.K();
            U.n_2.Companion.getClass();
            U.Y_2 emptyMarker = U.m_2.b;
            // A new value is built and stored with f0 when the change check is true or K() returns
            // emptyMarker. Otherwise the instance from K() is reused.
            if (z2 || rememberedValue == emptyMarker) {
                rememberedValue = new PopupLambda(view, snackbarController, z, rememberUpdatedState, rememberUpdatedState2);
                composerImpl.f0(rememberedValue);
            }
            m2.c_2 function1 = (m2.c_2) rememberedValue;
            composerImpl.p(false);
            composerImpl.V(-543903344);
            boolean changed = composerImpl.f(density);
            Object rememberedValue2 = composerImpl.K();
            // The DispatchLambda depends only on density, so it is rebuilt only when
            // composerImpl.f(density) is true.
            if (changed || rememberedValue2 == emptyMarker) {
                rememberedValue2 = new DispatchLambda(2, density);
                composerImpl.f0(rememberedValue2);
            }
            m2.c_2 function12 = (m2.c_2) rememberedValue2;
            composerImpl.p(false);
            float positionalThreshold = U2.a;
            R.G_2 snackbarTheme = R.G_2.r;
            Z0.e_2 density2 = (Z0.e_2) composerImpl.k(F0.I0_2.f);
            W2.Companion.getClass();
            A.q0_2 contentLambda = new A.q0_2(density2, function1, function12, 9);
            J.v_2 saverSpec = d0.p_2.a;
            J.v_2 saver = new J.v_2(snackbarTheme, 19, contentLambda);
            // The factory starts from X2.Settled and is rebuilt when density2 or either callback
            // changes. Z0.a_2.K receives it together with the saver to produce the W2 instance.
            boolean changed2 = composerImpl.f(X2.Settled) | composerImpl.f(density2) | composerImpl.f(function1) | composerImpl.f(function12);
            Object rememberedValue3 = composerImpl.K();
            if (changed2 || rememberedValue3 == emptyMarker) {
                rememberedValue3 = new H.B_2(X2.Settled, density2, function1, function12, 4);
                composerImpl.f0(rememberedValue3);
            }
            W2 snackbarHostState = (W2) Z0.a_2.K(new Object[0], saver, null, (m2.a_2) rememberedValue3, composerImpl, 0, 4);
            // The current X2 is read from snackbarHostState.b.h and used as the key when
            // ViewDisposeLambda is handed to U.d_2.e.
            X2 swipeToDismissBoxValue = (X2) snackbarHostState.b.h.getValue();
            composerImpl.V(-543897562);
            // ViewDisposeLambda captures the host state and the view, so it is recreated if either
            // instance changes.
            boolean changed3 = composerImpl.h(snackbarHostState) | composerImpl.h(view);
            Object rememberedValue4 = composerImpl.K();
            if (changed3 || rememberedValue4 == emptyMarker) {
                rememberedValue4 = new ViewDisposeLambda(snackbarHostState, view, null);
                composerImpl.f0(rememberedValue4);
            }
            m2.e_2 function2 = (m2.e_2) rememberedValue4;
            composerImpl.p(false);
            U.d_2.e(composerImpl, swipeToDismissBoxValue, function2);
            // (i2 << 6) & 896 moves bits 1 to 3 of i2 into bits 7 to 9; for example, a changed
            // modifier's 4 becomes 256. The two booleans report whether each pending action is
            // non-null.
            U2.a(snackbarHostState, c0.h_2.c(106962628, new SnackbarLambda(snackbarHostState, pendingAction, pendingAction2, 1), composerImpl), modifier, pendingAction != null, pendingAction2 != null, false, c0.h_2.c(-53472289, new ThemeLambda(composableLambda, 6), composerImpl), composerImpl, ((i2 << 6) & 896) | 1572912);
        } else {
            composerImpl.P();
        }
        U.A0_2 endRestartGroup = composerImpl.t();
        if (endRestartGroup != null) {
            // The restart lambda captures the caller's original i, not the computed i2.
            endRestartGroup.d = new PopupLambdaRestart(modifier, pendingAction, pendingAction2, z, composableLambda, i);
        }
    }
}
