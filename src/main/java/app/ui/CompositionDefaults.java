/*
 * Holds two shared U.A_2 values built with IconProvider kinds 5 and 6, and a helper that attaches
 * a ThemedModifierFactory to a modifier.
 */
package app.ui;

public abstract class CompositionDefaults {
    public static final U.A_2 defaultFlag = new U.A_2(U.Y_2.h, new IconProvider(5));
    public static final U.A_2 defaultLabel = new U.A_2(U.Y_2.h, new IconProvider(6));

    public CompositionDefaults() {
    }

    public static g0.q_2 applyGlow(g0.q_2 modifier, float size, long glowColor, int defaultsMask) {
        // Bit 2 of defaultsMask discards the given color, so a mask of 2 passes 0L.
        long color = (defaultsMask & 2) != 0 ? 0L : glowColor;
        return g0.a_2.b(modifier, new ThemedModifierFactory(color, false, false, size));
    }
}
