/*
 * Stores up to eight captured values so a later zero-argument call can run one of three actions.
 * Kinds 0 and 1 launch the primary or secondary flow action, and the remaining kind calls
 * confirmSelectedUntil. The two constructors put different types in the same fields, so obj is a
 * scope or a ZoneId and state4 a Context or a String, and each branch in invoke() casts them back.
 */
package fun.harshit.keelassistant.ui;

import android.content.Context;

import java.time.ZoneId;

public final class ScreenContentThunk implements m2.Function0 {
    public final int kind;
    public final Object obj;
    public final U.g0_2 state;
    public final U.g0_2 state2;
    public final U.g0_2 state3;
    public final Object state4;
    public final Object state5;
    public final U.g0_2 state6;
    public final U.g0_2 state7;

    /**
     * Used for kinds 0 and 1. state5 holds a Function0 and state7 a U.d0_2 here, which is why
     * cases 0 and 1 cast them back.
     */
    public ScreenContentThunk(C2.c_2 scope, U.g0_2 state, U.g0_2 state2, U.g0_2 state3, Context context, m2.Function0 action, U.g0_2 state6, U.d0_2 state7, int kind) {
        this.kind = kind;
        this.obj = scope;
        this.state = state;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = context;
        this.state5 = action;
        this.state6 = state6;
        this.state7 = state7;
    }

    /**
     * Always kind 2. The String goes into state4 and the extra state holders into state5, state6
     * and state7, the slots the default branch reads.
     */
    public ScreenContentThunk(ZoneId zoneId, String str, U.g0_2 state, U.g0_2 state2, U.g0_2 state3, U.g0_2 state6, U.g0_2 state5, U.g0_2 state7) {
        this.kind = 2;
        this.obj = zoneId;
        this.state4 = str;
        this.state = state;
        this.state2 = state2;
        this.state3 = state3;
        this.state6 = state6;
        this.state5 = state5;
        this.state7 = state7;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                C2.c_2 scope = (C2.c_2) this.obj;
                U.g0_2 state = this.state;
                U.g0_2 state2 = this.state2;
                U.g0_2 state3 = this.state3;
                Context context = (Context) this.state4;
                m2.Function0 action = (m2.Function0) this.state5;
                U.g0_2 state6 = this.state6;
                U.d0_2 state7 = (U.d0_2) this.state7;
                return FlowsScreenKt.launchPrimaryFlowAction(scope, state, state2, state3, context, action, state6, state7);
            }
            // Takes exactly the same inputs as case 0; only the launched action differs.
            case 1: {
                C2.c_2 scope = (C2.c_2) this.obj;
                U.g0_2 state = this.state;
                U.g0_2 state2 = this.state2;
                U.g0_2 state3 = this.state3;
                Context context = (Context) this.state4;
                m2.Function0 action = (m2.Function0) this.state5;
                U.g0_2 state6 = this.state6;
                U.d0_2 state7 = (U.d0_2) this.state7;
                return FlowsScreenKt.launchSecondaryFlowAction(scope, state, state2, state3, context, action, state6, state7);
            }
            // Passes state6 before state5, matching the constructor's parameter order and the
            // order confirmSelectedUntil takes them in.
            default: {
                ZoneId zoneId = (ZoneId) this.obj;
                String str = (String) this.state4;
                U.g0_2 state = this.state;
                U.g0_2 state2 = this.state2;
                U.g0_2 state3 = this.state3;
                U.g0_2 state6 = this.state6;
                U.g0_2 state5 = (U.g0_2) this.state5;
                U.g0_2 state7 = this.state7;
                return EditUiKt$AutoReplyControls$1.confirmSelectedUntil(zoneId, str, state, state2, state3, state6, state5, state7);
            }
        }
    }
}
