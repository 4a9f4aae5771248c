/*
 * Builds a modifier from a color, a selection flag, a highlight flag and a size, using the
 * composer it is invoked with. It reads a label and a forced flag, derives a starting Boolean, and
 * keeps a u.c_2 started at 1 or 0. It passes a ThemedEffect to U.d_2.e and attaches a DrawLambda
 * built from the u.c_2 and the density-converted size. Every V call is matched by a p(false), and
 * each stored value sits inside one such pair.
 */
package app.ui;

import java.util.HashSet;

public final class ThemedModifierFactory implements m2.f_2 {
    public final float size;
    public final boolean selected;
    public final boolean highlighted;
    public final long color;

    public ThemedModifierFactory(long color, boolean selected, boolean highlighted, float size) {
        this.color = color;
        this.selected = selected;
        this.highlighted = highlighted;
        this.size = size;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        g0.q_2 modifier = (g0.q_2)obj;
        U.n_2 composer = (U.n_2)obj2;
        ((Number)obj3).intValue();
        U.r_2 composer0 = (U.r_2)composer;
        composer0.V(12323071);
        String label = (String)composer0.k(CompositionDefaults.defaultLabel);
        boolean forced = ((Boolean)composer0.k(CompositionDefaults.defaultFlag)).booleanValue();
        composer0.V(-1118489220);
        Object value = composer0.K();
        U.n_2.Companion.getClass();
        U.Y_2 markerSentinel = U.m_2.b;
        // The starting Boolean is computed only when K() returns the U.m_2.b marker; otherwise the
        // stored value from K() is used unchanged.
        if (value == markerSentinel) {
            // Starts fully shown when forced, when either reduced-motion switch applies, or for a known key.
            boolean visible;
            if (!forced) {
                u.A_2 easing = AnimationSpecs.easeOutCurve;
                if (!ReducedMotion.isActive() && (!highlighted || !ReducedMotion.isActiveForHighlights())) {
                    HashSet set = KnownKeyRegistry.knownKeys;
                    // An empty label never counts as known, even if the set holds the empty
                    // string.
                    visible = label.length() > 0 && KnownKeyRegistry.knownKeys.contains(label);
                } else {
                    visible = true;
                }
            } else {
                visible = true;
            }
            value = Boolean.valueOf(visible);
            composer0.f0(value);
        }
        boolean b = ((Boolean)value).booleanValue();
        composer0.p(false);
        composer0.V(-1118485566);
        Object animatable = composer0.K();
        // The u.c_2 is created only on the marker path, starting at 1.0 when the Boolean is true
        // and 0.0 otherwise.
        if (animatable == markerSentinel) {
            animatable = u.d_2.a(b ? 1.0f : 0.0f);
            composer0.f0(animatable);
        }
        u.c_2 spring = (u.c_2)animatable;
        composer0.p(false);
        Object density = composer0.k(F0.I0_2.f);
        float size2 = ((Z0.e_2)density).I(size);
        Z1.G_2 a = Z1.G_2.a;
        composer0.V(-1118481207);
        // The non-short-circuit | makes all four checks run, so each value reaches the composer
        // even after an earlier check reports a change.
        boolean changed = composer0.e(color) | composer0.h(spring) | composer0.g(selected) | composer0.f(label);
        Object loadedKeys = composer0.K();
        if (changed || loadedKeys == markerSentinel) {
            ThemedEffect effect = new ThemedEffect(b, color, spring, selected, label, null);
            composer0.f0(effect);
            loadedKeys = effect;
        }
        m2.e_2 effectBlock = (m2.e_2)loadedKeys;
        composer0.p(false);
        U.d_2.e(composer0, a, effectBlock);
        composer0.V(-1118473769);
        // A change in density alone alters size2, which trips this check and rebuilds the draw
        // block.
        boolean changed2 = composer0.h(spring) | composer0.c(size2);
        Object drawBlock = composer0.K();
        if (changed2 || drawBlock == markerSentinel) {
            drawBlock = new DrawLambda(spring, size2);
            composer0.f0(drawBlock);
        }
        m2.c_2 draw = (m2.c_2)drawBlock;
        composer0.p(false);
        g0.q_2 result = androidx.compose.ui.graphics.a_2.a(modifier, draw);
        // This p(false) matches the V(12323071) call at the start.
        composer0.p(false);
        return result;
    }
}
