/*
 * Forwards each lifecycle event it receives, with its owner, to one of three handlers chosen by
 * kind, passing along a captured state holder.
 */
package fun.harshit.keelassistant.ui;

import androidx.lifecycle.n_2;
import androidx.lifecycle.u_2;
import androidx.lifecycle.w_2;

public final class ScreenLifecycleObserver implements u_2 {
    public final int kind;
    public final U.g0_2 obj;

    public ScreenLifecycleObserver(int kind, U.g0_2 state) {
        this.kind = kind;
        this.obj = state;
    }

    @Override // androidx.lifecycle.u_2
    public final void b(w_2 owner, n_2 event) {
        switch (this.kind) {
            // Kinds 0 and 1 cast the holder to U.d0_2; the default branch passes it as declared.
            case 0:
                FlowsScreenKt.updateOnLifecycleEvent((U.d0_2) this.obj, owner, event);
                break;
            case 1:
                FlowsScreenKt.refreshOnLifecycleEvent((U.d0_2) this.obj, owner, event);
                break;
            default:
                ServerScreenKt.onLifecycleEvent(this.obj, owner, event);
                break;
        }
    }
}
