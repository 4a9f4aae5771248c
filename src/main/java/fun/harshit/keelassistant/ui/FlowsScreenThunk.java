/*
 * Wraps four zero-argument actions over the same pair of state holders into one function object,
 * with kind choosing which static handler invoke() calls. Every branch passes state2 first and
 * state second, the reverse of the constructor's parameter order.
 */
package fun.harshit.keelassistant.ui;

public final class FlowsScreenThunk implements m2.Function0 {
    public final int kind;
    public final U.d0_2 state;
    public final U.g0_2 state2;

    public FlowsScreenThunk(U.d0_2 state, U.g0_2 state2, int kind) {
        this.kind = kind;
        this.state2 = state2;
        this.state = state;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                U.g0_2 state2 = this.state2;
                U.d0_2 state = this.state;
                return FlowsScreenKt$FlowsScreen$7$16.createFlow(state2, state);
            }
            case 1: {
                U.g0_2 state2 = this.state2;
                U.d0_2 state = this.state;
                return FlowsScreenKt$FlowsScreen$7$17.closeEditor(state2, state);
            }
            case 2: {
                U.g0_2 state2 = this.state2;
                U.d0_2 state = this.state;
                return AssistantHomeKt.retrySignIn(state2, state);
            }
            // Kind 3 and any larger or negative kind end up here.
            default: {
                U.g0_2 state2 = this.state2;
                U.d0_2 state = this.state;
                return ServerScreenKt.refreshGateAndCounter(state2, state);
            }
        }
    }
}
