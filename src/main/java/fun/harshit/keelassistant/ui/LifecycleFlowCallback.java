/*
 * Holds a lifecycle owner and a U.g0_2 value and, when invoked with a U.J_2 argument, passes all
 * three to ServerScreenKt.observeLifecycle for index 0 or to TilesKt.observeVisible for any other
 * index.
 */
package fun.harshit.keelassistant.ui;

public final class LifecycleFlowCallback implements m2.c_2 {
    public final int caseIndex;
    public final androidx.lifecycle.w_2 lifecycleOwner;
    public final U.g0_2 first;

    public LifecycleFlowCallback(androidx.lifecycle.w_2 owner, U.g0_2 refreshCounter, int initialIndex) {
        this.caseIndex = initialIndex;
        this.lifecycleOwner = owner;
        this.first = refreshCounter;
    }

    @Override
    public final Object invoke(Object argument) {
        int i = this.caseIndex;
        // The cast runs before the switch, so an argument of the wrong type throws whatever the
        // index is.
        U.J_2 scope = (U.J_2) argument;
        switch (i) {
            case 0:
                return ServerScreenKt.observeLifecycle(this.lifecycleOwner, this.first, scope);
            default:
                return TilesKt.observeVisible(this.lifecycleOwner, this.first, scope);
        }
    }
}
