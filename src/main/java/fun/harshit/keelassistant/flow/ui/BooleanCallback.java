/*
 * Forwards a boolean and a captured U.d0_2 value to one of three static targets chosen by a
 * selector.
 */
package fun.harshit.keelassistant.flow.ui;

public final class BooleanCallback implements m2.c_2 {
    public final int kind;

    public final U.d0_2 scope;

    public BooleanCallback(U.d0_2 lifecycleRef, int i) {
        this.kind = i;
        this.scope = lifecycleRef;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Unboxed before the switch, so for every selector a non-Boolean input throws
        // ClassCastException and a null input throws NullPointerException.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                return ComposableSingletons$ManageUiKt$2.a(this.scope, booleanValue);
            case 1:
                return ComposableSingletons$ManageUiKt$3$1.a(this.scope, booleanValue);
            default:
                return ComposableSingletons$ManageUiKt$3$1.b(this.scope, booleanValue);
        }
    }
}
