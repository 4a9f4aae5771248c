/*
 * Picks one of two content blocks by a Boolean argument and invokes it with the composer, between
 * a branch-specific V call and a shared closing p(false) call.
 */
package app.ui;

public final class ConditionalContent implements m2.g_2 {
    public final c0.b_2 whenTrue;
    public final c0.b_2 whenFalse;

    public ConditionalContent(c0.b_2 whenTrue, c0.b_2 whenFalse) {
        this.whenTrue = whenTrue;
        this.whenFalse = whenFalse;
    }

    @Override
    public final Object invoke(Object scope, Object condition, Object composer, Object flags) {
        t.h_2 contentScope = (t.h_2) scope;
        boolean shown = ((Boolean)condition).booleanValue();
        U.n_2 composer2 = (U.n_2)composer;
        ((Number)flags).intValue();
        U.r_2 composer0 = (U.r_2)composer2;
        c0.b_2 block = this.whenFalse;
        // Both branches pass 0 as the second argument to the chosen block.
        int changed = 0;
        if (shown) {
            // Each branch passes its own fixed key to V, and the single p(false) below follows
            // whichever branch ran.
            composer0.V(48640024);
            block = this.whenTrue;
            changed = 0;
        }
        else {
            composer0.V(48640470);
        }
        block.invoke(composer0, changed);
        composer0.p(false);
        return Z1.G_2.a;
    }
}
