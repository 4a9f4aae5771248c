/*
 * Holds shared motion and surface helpers: a cubic easing, elevation styling chosen by the theme's
 * dark flag, a font-scale read and factories for fade and spring specs. Each spec getter returns
 * u.d_2.p() instead of its timed or spring spec whenever AnimationSkips.isSkipped() is true.
 */
package app.ui;

import android.content.res.Configuration;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public abstract class MotionSpecs {
    public static final u.A_2 standardEasing = new u.A_2(0.25f, 0.1f, 0.25f, 1.0f);
    public static final U.A_2 fontScaleLocal = new U.A_2(U.Y_2.h, new IconProvider(2));

    /**
     * A dark theme gets a LayoutConstants.smallWeight border in the theme borderColor. A light
     * theme goes through Z.r_2.e0 with 8 and two alpha copies, 0.1 and 0.14, of n0.B_2.b.
     */
    public static final g0.q_2 applyElevation(g0.q_2 modifier, G.d_2 shape) {
        g0.q_2 border;
        if (AppTheme.current().isDark) {
            border = u2.u_2.g(modifier, LayoutConstants.smallWeight, AppTheme.current().borderColor, shape);
        } else {
            n0.B_2.Companion.getClass();
            long j = n0.B_2.b;
            border = Z.r_2.e0(modifier, 8, shape, false, n0.B_2.b(0.1f, j), n0.B_2.b(0.14f, j));
        }
        return border;
    }

    public static final float readFontScale(U.n_2 composer) {
        U.r_2 composerImpl = (U.r_2) composer;
        // V with a fixed key and p(false) bracket the Configuration read, the same open and close
        // pairing used around remembered values elsewhere in this package.
        composerImpl.V(1777982177);
        float f = ((Configuration) composerImpl.k(AndroidCompositionLocals_androidKt.a)).fontScale;
        composerImpl.p(false);
        return f;
    }

    public static final u.D_2 getFadeInSpec() {
        u.A_2 cubicBezierEasing = AnimationSpecs.easeOutCurve;
        // Fade in uses 200 with standardEasing, while fade out uses the shorter 120 with u.F_2.c.
        return AnimationSkips.isSkipped() ? u.d_2.p() : u.d_2.r(200, 0, standardEasing, 2);
    }

    public static final u.D_2 getFadeOutSpec() {
        u.A_2 cubicBezierEasing = AnimationSpecs.easeOutCurve;
        return AnimationSkips.isSkipped() ? u.d_2.p() : u.d_2.r(120, 0, u.F_2.c, 2);
    }

    public static final u.G_2 getDefaultSpringSpec() {
        u.A_2 cubicBezierEasing = AnimationSpecs.easeOutCurve;
        // The default spring passes 1.0 and 1500. The low-bouncy variant below lowers these to
        // 0.85 and 440.
        return AnimationSkips.isSkipped() ? u.d_2.p() : u.d_2.q(1.0f, 1500.0f, null, 4);
    }

    public static final u.G_2 getLowBouncySpringSpec() {
        u.A_2 cubicBezierEasing = AnimationSpecs.easeOutCurve;
        return AnimationSkips.isSkipped() ? u.d_2.p() : u.d_2.q(0.85f, 440.0f, null, 4);
    }
}
