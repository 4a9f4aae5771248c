/*
 * A two-argument function that calls TileWidgets.tileRing again with the border width, modifier,
 * color and radius stored at construction, passing obj as the U.n_2 argument and returning unit.
 */
package app.ui;

public final class ComposeWrapperWithFlags implements m2.e_2 {
    public final float borderWidth;
    public final long color;
    public final g0.q_2 modifier;
    public final int flags;
    public final float radius;
    public final int extraFlags;

    public ComposeWrapperWithFlags(float borderWidth, g0.q_2 modifier, long color, float radius, int flags, int extraFlags) {
        this.borderWidth = borderWidth;
        this.modifier = modifier;
        this.color = color;
        this.radius = radius;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override // m2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Only flags gets bit 1 set and goes through U.d_2.Z; extraFlags is forwarded exactly as
        // stored.
        int updatedFlags = U.d_2.Z(this.flags | 1);
        float radius = this.radius;
        TileWidgets.tileRing(this.borderWidth, this.modifier, this.color, radius, (U.n_2) obj, updatedFlags, this.extraFlags);
        return Z1.G_2.a;
    }
}
