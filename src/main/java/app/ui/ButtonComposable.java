/*
 * Holds the arguments of one ButtonComponents.Button call, so the call can be replayed later by
 * invoking this object with a composer. invoke ignores the integer it receives, derives the change
 * mask from the stored flags and passes every other stored field through unchanged.
 */
package app.ui;

public final class ButtonComposable implements m2.e_2 {
    public final boolean enabled;
    public final c0.b_2 leadingContent;
    public final c0.b_2 trailingContent;
    public final g0.q_2 modifier;
    public final float elevation;
    public final int flags;
    public final int extraFlags;

    public ButtonComposable(boolean enabled, c0.b_2 leadingContent, c0.b_2 trailingContent, g0.q_2 modifier, float elevation, int flags, int extraFlags) {
        this.enabled = enabled;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.modifier = modifier;
        this.elevation = elevation;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object receiver, Object input) {
        U.n_2 composer = (U.n_2) receiver;
        ((Integer) input).intValue();
        // Setting the lowest bit before U.d_2.Z means stored flags of 6 are passed on as 7;
        // extraFlags is passed as stored.
        int $changed = U.d_2.Z(this.flags | 1);
        c0.b_2 leadingContent = this.leadingContent;
        c0.b_2 trailingContent = this.trailingContent;
        float elevation = this.elevation;
        int extraFlags = this.extraFlags;
        ButtonComponents.Button(this.enabled, leadingContent, trailingContent, this.modifier, elevation, composer, $changed, extraFlags);
        return Z1.G_2.a;
    }
}
