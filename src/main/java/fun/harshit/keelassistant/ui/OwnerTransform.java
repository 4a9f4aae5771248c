/*
 * Receives a U.J_2 value and passes it, with a stored lifecycle owner and a U.d0_2, to one of two
 * flows screen observers. Kind 0 goes to resumeObserver, and any other kind goes to
 * takeoverLifecycleObserver.
 */
package fun.harshit.keelassistant.ui;

import U.J_2;

public final class OwnerTransform implements m2.c_2 {
    public final int kind;
    public final androidx.lifecycle.w_2 owner;
    public final U.d0_2 extra;

    public OwnerTransform(androidx.lifecycle.w_2 owner, U.d0_2 extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        int switchKey = this.kind;
        // The cast runs before the switch, so a wrong value type fails for both kinds.
        J_2 context = (J_2) value;
        switch (switchKey) {
            case 0:
                return FlowsScreenKt.resumeObserver(this.owner, this.extra, context);
            default:
                return FlowsScreenKt.takeoverLifecycleObserver(this.owner, this.extra, context);
        }
    }
}
