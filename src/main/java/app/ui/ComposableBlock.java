/*
 * Holds a modifier, a content block and change flags, and when invoked with a composer hands them
 * to one of two static render helpers, returning Z1.G_2.a.
 */
package app.ui;

public final class ComposableBlock implements m2.e_2 {
    public final int changedFlags;
    public final g0.q_2 modifier;
    public final c0.b_2 content;
    public final int kind;

    public ComposableBlock(g0.q_2 modifier, c0.b_2 block, int i, int i2) {
        this.kind = i2;
        this.modifier = modifier;
        this.content = block;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        U.n_2 composer = (U.n_2) obj;
        ((Integer) obj2).intValue();
        // The Integer second argument is unboxed and discarded; kind 0 renders through
        // ContentSlots, and every other kind renders through ContentRenderer.
        switch (this.kind) {
            case 0:
                // Bit 1 is set in the stored flags before they pass through U.d_2.Z, and the other
                // branch does the same.
                int flags = U.d_2.Z(this.changedFlags | 1);
                c0.b_2 block = this.content;
                ContentSlots.render(modifier, block, composer, flags);
                return Z1.G_2.a;
                
            default:
                int flags2 = U.d_2.Z(this.changedFlags | 1);
                c0.b_2 block2 = this.content;
                ContentRenderer.render(modifier, block2, composer, flags2);
                return Z1.G_2.a;
        }
    }
}
