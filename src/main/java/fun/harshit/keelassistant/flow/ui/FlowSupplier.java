/*
 * Captures six values and a selector, and on invoke casts them for one of five static targets.
 * Three constructors fix the selector at 1, 3 and 4. The general constructor takes it from the
 * caller and is the only way to reach cases 0 and 2. Field names do not fix contents: gateway
 * holds a BrowserGateway for selector 1, a String for 3 and a m2.a_2 for 4. Read a field only
 * through the branch that matches its selector.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.BrowserGateway;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.PythonTrigger;

public final class FlowSupplier implements m2.a_2 {
    public final int kind;

    public final Object trigger;

    public final U.g0_2 scope;

    public final U.g0_2 option;

    public final Object callback;

    public final Object peer;

    public final Object gateway;

    public FlowSupplier(C2.c_2 flowState, U.g0_2 mutableState, BrowserGateway browserGateway, U.g0_2 mutableState2, U.g0_2 mutableState3, U.g0_2 mutableState4) {
        this.kind = 1;
        this.trigger = flowState;
        this.scope = mutableState;
        this.gateway = browserGateway;
        this.option = mutableState2;
        this.callback = mutableState3;
        this.peer = mutableState4;
    }

    public FlowSupplier(C2.c_2 flowState, U.g0_2 mutableState, m2.a_2 function0, BrowserGateway browserGateway, String str, U.g0_2 mutableState2) {
        this.kind = 3;
        this.trigger = flowState;
        this.scope = mutableState;
        this.callback = function0;
        this.peer = browserGateway;
        this.gateway = str;
        this.option = mutableState2;
    }

    public FlowSupplier(Flow flow, Flow flow2, m2.a_2 function0, U.g0_2 mutableState, U.g0_2 mutableState2, U.g0_2 mutableState3) {
        this.kind = 4;
        this.trigger = flow;
        this.peer = flow2;
        this.gateway = function0;
        this.scope = mutableState;
        this.option = mutableState2;
        this.callback = mutableState3;
    }

    public FlowSupplier(Object obj, U.g0_2 mutableState, U.g0_2 mutableState2, U.g0_2 mutableState3, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.trigger = obj;
        this.scope = mutableState;
        this.option = mutableState2;
        this.callback = mutableState3;
        this.peer = obj2;
        this.gateway = obj3;
    }

    @Override
    public final Object invoke() {
        // Every branch passes fields in the order its constructor received them. For example,
        // selector 3 gives trigger, scope, callback, peer, gateway, option, matching the
        // flow-state, state, function, gateway, string and state arguments.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ManageUiKt$4.h((PythonTrigger) this.trigger, this.scope, this.option, (U.g0_2) this.callback, (U.g0_2) this.peer, (U.g0_2) this.gateway);
            case 1:
                return BrowserUiKt.t((C2.c_2) this.trigger, this.scope, (BrowserGateway) this.gateway, this.option, (U.g0_2) this.callback, (U.g0_2) this.peer);
            case 2:
                // Shares the general constructor with case 0 but casts trigger to C2.c_2 rather
                // than PythonTrigger. It also expects peer to be castable to m2.c_2 and gateway to
                // BrowserGateway.
                return BrowserUiKt.j((C2.c_2) this.trigger, this.scope, this.option, (U.g0_2) this.callback, (m2.c_2) this.peer, (BrowserGateway) this.gateway);
            case 3:
                Object obj = this.trigger;
                return BrowserUiKt.f((C2.c_2) obj, this.scope, (m2.a_2) this.callback, (BrowserGateway) this.peer, (String) this.gateway, this.option);
            default:
                return EditorUiKt.b((Flow) this.trigger, (Flow) this.peer, (m2.a_2) this.gateway, this.scope, this.option, (U.g0_2) this.callback);
        }
    }
}
