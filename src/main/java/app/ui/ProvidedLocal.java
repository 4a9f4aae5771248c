/*
 * Pairs a Z0.i_2 value with an overwrite flag as a C0.T_2, and its g() returns the instance
 * itself.
 */
package app.ui;

public final class ProvidedLocal implements C0.T_2 {
    public final Z0.i_2 compositionLocal;
    public final boolean overwrite;

    public ProvidedLocal(Z0.i_2 compositionLocal, boolean z) {
        this.compositionLocal = compositionLocal;
        this.overwrite = z;
    }

    @Override
    public final Object g() {
        return this;
    }
}
