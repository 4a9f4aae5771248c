/*
 * A two-argument function that calls PanelHolder.ShowPanel again with the modifier, spacing and
 * content stored at construction, passing obj as the U.n_2 argument.
 */
package app.ui;

public final class ComposeWrapper implements m2.e_2 {
    public final m2.e_2 content;
    public final g0.q_2 modifier;
    public final float spacing;
    public final int flags;

    public ComposeWrapper(g0.q_2 modifier, float spacing, m2.e_2 content, int flags) {
        this.modifier = modifier;
        this.spacing = spacing;
        this.content = content;
        this.flags = flags;
    }

    @Override // m2.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Bit 1 is set on the stored flags before they pass through U.d_2.Z and on to ShowPanel.
        int updatedFlags = U.d_2.Z(this.flags | 1);
        float spacing = this.spacing;
        PanelHolder.ShowPanel(this.modifier, spacing, this.content, (U.n_2) obj, updatedFlags);
        return Z1.G_2.a;
    }
}
