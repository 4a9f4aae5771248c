/*
 * A two-argument callback that calls AppComponents.ColoredIcon again with the captured icon,
 * modifier and color. It reads the composer from the first argument and unboxes the Integer but
 * ignores its value.
 */
package app.ui;

public final class ColorLambda implements m2.e_2 {
    public final t0.g_2 icon;
    public final g0.q_2 modifier;
    public final long color;
    public final int changed;

    public ColorLambda(t0.g_2 iconSpec, g0.q_2 modifier, long j, int i) {
        this.icon = iconSpec;
        this.modifier = modifier;
        this.color = j;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        U.n_2 composer = (U.n_2) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set before conversion, so changed 6 becomes 7.
        int updateChangedFlags = U.d_2.Z(this.changed | 1);
        AppComponents.ColoredIcon(this.icon, this.modifier, this.color, composer, updateChangedFlags);
        return Z1.G_2.a;
    }
}
