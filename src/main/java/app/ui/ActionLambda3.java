/*
 * Maps one integer kind, fixed at construction, to one of thirty single-argument behaviours, so a
 * single class can stand in for many different callbacks. invoke casts its input to the type that
 * kind expects, then either forwards it to a helper, reads a field from it, formats it, or builds
 * a drawing or transition value. The drawing branches return the shared value held in unit, while
 * the others return what they computed. Any kind not matched by cases 0 to 28, including negative
 * or out-of-range numbers, falls to the default branch and is treated as a Map.Entry.
 */
package app.ui;

import fun.harshit.keelassistant.flow.engine.BrowserParse;
import fun.harshit.keelassistant.flow.engine.Condition;
import fun.harshit.keelassistant.flow.engine.Conditions;
import fun.harshit.keelassistant.flow.engine.DescribeParser;
import fun.harshit.keelassistant.flow.engine.Executor;

import java.util.Arrays;
import java.util.Map;

import kotlinx.serialization.json.JsonBuilder;

public final class ActionLambda3 implements m2.c_2 {
    /**
     * Set once in the constructor; the object later passed to invoke must be of the type the
     * matching case casts to, or invoke throws ClassCastException.
     */
    public final int kind;

    public ActionLambda3(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        Z1.G_2 unit = Z1.G_2.a;
        switch (this.kind) {
            case 0: {
                t.l_2 slideIntoContainer = (t.l_2) input;
                u.A_2 easing = AnimationSpecs.easeOutCurve;
                // fadeIn is built from createTweenSpec(200) and fadeOut from createTweenSpec(120),
                // so the outgoing half uses the shorter spec; the pair is wrapped in one t.u_2 and
                // returned instead of unit.
                t.I_2 fadeIn = t.B_2.b(AnimationSpecs.createTweenSpec(200), 0.0F, 2);
                t.L_2 fadeOut = t.B_2.c(AnimationSpecs.createTweenSpec(120), 2);
                return new t.u_2(fadeIn, fadeOut);
            }
            case 1: {
                // Kinds 1, 4, 6, 8, 10 and 13 all pass the input to L0.y_2.d and return unit;
                // kinds 7, 11 and 15 pass it to L0.y_2.f instead.
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 2: {
                n0.m0_2 drawBehind = (n0.m0_2) input;
                // Both values are scaled from the same b() reading, so they stay in a fixed ratio:
                // with b() = 2, y receives 20 and K receives -8.
                drawBehind.y(drawBehind.b() * 10);
                drawBehind.K(-(drawBehind.b() * 4));
                return unit;
            }
            case 3: {
                L0.A_2 clip = (L0.A_2) input;
                float sweepGradient = LayoutConstants.baseUnit;
                return unit;
            }
            case 4: {
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 5: {
                L0.y_2.e("Clear", (L0.A_2) input);
                return unit;
            }
            case 6: {
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 7: {
                L0.A_2 size = (L0.A_2) input;
                L0.y_2.f(size);
                return unit;
            }
            case 8: {
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 9: {
                L0.A_2 clip = (L0.A_2) input;
                return unit;
            }
            case 10: {
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 11: {
                L0.A_2 size = (L0.A_2) input;
                L0.y_2.f(size);
                return unit;
            }
            case 12: {
                n0.m0_2 drawBehind = (n0.m0_2) input;
                drawBehind.f(1);
                return unit;
            }
            case 13: {
                L0.y_2.d((L0.A_2) input);
                return unit;
            }
            case 14: {
                ((n0.m0_2) input).h(180.0F);
                return unit;
            }
            case 15: {
                L0.A_2 clip = (L0.A_2) input;
                L0.y_2.f(clip);
                return unit;
            }
            case 16: {
                p0.g_2 drawBehind = (p0.g_2) input;
                ThemeTokens theme = AppTheme.current();
                // Nothing reaches the brushes unless the backdrop style is Full; every other style
                // returns unit at once.
                if (theme.backdropStyle != BackdropStyle.Full) {
                } else {
                    // Even with Full, a true shouldSkip() exits before any brush is built.
                    if (EffectsPolicy.shouldSkip()) {
                        return unit;
                    }
                    float width = m0.k_2.d(drawBehind.g());
                    float height = m0.k_2.b(drawBehind.g());
                    n0.s_2 brush = n0.t_2.Companion;
                    // The brush from theme.backgroundColors is passed first, ahead of the three
                    // glow brushes below, each through the same P call shape.
                    p0.g_2.P(drawBehind, n0.s_2.d(brush, theme.backgroundColors), 0L, 0L, 0.0F, null, 0, 126);
                    // Three radial glows fading to transparent
                    float strength = theme.glowStrength;
                    long transparent = n0.B_2.f;
                    // Centres and radii scale with width and height: for a 1000 by 2000 area the
                    // first glow sits at (150, 100) with radius 900, the second at (950, 900) with
                    // 800 and the third at (300, 1900) with 850.
                    float orbCx = width * 0.15F;
                    float orbCy = height * 0.05F;
                    float orbR = width * 0.9F;
                    // The first colour stop is built from 0.26 times glowStrength; with a strength
                    // of 1 the three glows use 0.26, 0.12 and 0.13.
                    p0.g_2.P(drawBehind, n0.s_2.c(brush, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.B_2.b(0.26F * strength, theme.glowColor)), new n0.B_2(transparent)}), Z0.a_2.e(orbCx, orbCy), orbR), 0L, 0L, 0.0F, null, 0, 126);
                    float orbCx2 = width * 0.95F;
                    float orbCy2 = height * 0.45F;
                    float orbR2 = width * 0.8F;
                    p0.g_2.P(drawBehind, n0.s_2.c(brush, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.B_2.b(0.12F * strength, theme.secondaryGlowColor)), new n0.B_2(transparent)}), Z0.a_2.e(orbCx2, orbCy2), orbR2), 0L, 0L, 0.0F, null, 0, 126);
                    float cx = width * 0.3F;
                    float cy = height * 0.95F;
                    float r = width * 0.85F;
                    // The third glow reads theme.palette at index 6, so the palette needs at least
                    // seven entries.
                    p0.g_2.P(drawBehind, n0.s_2.c(brush, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.B_2.b(0.13F * strength, ((n0.B_2) theme.palette.get(6)).a)), new n0.B_2(transparent)}), Z0.a_2.e(cx, cy), r), 0L, 0L, 0.0F, null, 0, 126);
                }
                return unit;
            }
            case 17: {
                Byte value = (Byte) input;
                // Kinds 17, 18, 20 and 23 format the byte as two lowercase hex digits,
                // zero-padded: 10 gives 0a, and -1 gives ff because Formatter adds 256 to a
                // negative Byte for %x.
                return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 18: {
                Byte value = (Byte) input;
                return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 19: {
                String it = (String) input;
                return it;
            }
            case 20: {
                Byte value = (Byte) input;
                return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 21: {
                Y1.c0_2 it = (Y1.c0_2) input;
                // Kinds 21 and 22 return the b field of their input unchanged.
                return it.b;
            }
            case 22: {
                Y1.N it = (Y1.N) input;
                return it.b;
            }
            case 23: {
                Byte value = (Byte) input;
                return String.format("%02x", Arrays.copyOf(new Object[]{value}, 1));
            }
            case 24: {
                JsonBuilder builder = (JsonBuilder) input;
                // Kinds 24 to 29 hand their input to an engine helper and return whatever that
                // helper produces.
                return BrowserParse.configureJson(builder);
            }
            case 25: {
                Condition condition = (Condition) input;
                return Conditions.conditionText(condition);
            }
            case 26: {
                Condition condition = (Condition) input;
                return Conditions.conditionSummary(condition);
            }
            case 27: {
                Integer index = (Integer) input;
                return Conditions.indexText(index);
            }
            case 28: {
                JsonBuilder builder = (JsonBuilder) input;
                return DescribeParser.configureJson(builder);
            }
            // Reached for kind 29 and also for any other unmatched kind, so a wrong kind fails
            // here with ClassCastException when the input is not a Map.Entry.
            default: { // 29
                Map.Entry it = (Map.Entry) input;
                return Executor.entryText(it);
            }
        }
    }
}
