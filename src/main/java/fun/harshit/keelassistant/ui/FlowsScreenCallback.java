/*
 * Turns a single-argument callback into one of three handlers on the same shared state object,
 * chosen by kind. invoke() unboxes or casts the argument to the type its handler needs.
 */
package fun.harshit.keelassistant.ui;

import U.J_2;

public final class FlowsScreenCallback implements m2.Function1 {
    public final int kind;
    public final U.d0_2 state;

    public FlowsScreenCallback(U.d0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override // m2.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                int tab = ((Integer) obj).intValue();
                return FlowsScreenKt$FlowsScreen$7$16.setTab(this.state, tab);
            case 1:
                return FlowsScreenKt.addLogListener(this.state, (J_2) obj);
            // Kinds other than 0 and 1 expect a Boolean argument; any other type fails the cast.
            default:
                boolean value = ((Boolean) obj).booleanValue();
                return FlowsScreenKt.setFlagValue(this.state, value);
        }
    }
}
