/*
 * Holds up to five values and a selector so that a static call can be made later from invoke. Four
 * constructors fix the selector at 4, 2, 1 and 3, and one takes it from the caller. Each
 * constructor stores its arguments into named fields whose meaning changes with the selector.
 * invoke casts those fields back and passes them to the target in the same order the matching
 * constructor received them.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.ActionSpec;
import fun.harshit.keelassistant.flow.engine.BrowserGateway;
import fun.harshit.keelassistant.flow.engine.CatalogEntry;
import fun.harshit.keelassistant.flow.engine.Step;

public final class ActionThunk implements m2.a_2 {
    public final int kind;

    public final Object subject;

    public final Object option;

    public final Object peer;

    public final Object gateway;

    /**
     * Already typed, so it is the one field passed without a cast in every branch.
     */
    public final U.g0_2 scope;

    public ActionThunk(C2.c_2 flowState, U.g0_2 mutableState, BrowserGateway browserGateway, String str, U.g0_2 mutableState2) {
        this.kind = 4;
        this.subject = flowState;
        this.scope = mutableState;
        this.gateway = browserGateway;
        this.peer = str;
        this.option = mutableState2;
    }

    public ActionThunk(ActionSpec actionSpec, Step step, String str, U.g0_2 mutableState, U.g0_2 mutableState2) {
        this.kind = 2;
        this.subject = actionSpec;
        this.option = step;
        this.peer = str;
        this.scope = mutableState;
        this.gateway = mutableState2;
    }

    public ActionThunk(x2.v_2 coroutineScope, U.g0_2 mutableState, U.g0_2 mutableState2, U.g0_2 mutableState3, U.g0_2 mutableState4) {
        this.kind = 1;
        this.subject = coroutineScope;
        this.scope = mutableState;
        this.option = mutableState2;
        this.gateway = mutableState3;
        this.peer = mutableState4;
    }

    public ActionThunk(x2.v_2 coroutineScope, CatalogEntry catalogEntry, m2.c_2 function1, U.g0_2 mutableState, U.g0_2 mutableState2) {
        this.kind = 3;
        this.subject = coroutineScope;
        this.option = catalogEntry;
        this.gateway = function1;
        this.scope = mutableState;
        this.peer = mutableState2;
    }

    /**
     * Fills the field layout that case 0 and the default branch cast from, and it is the only
     * constructor that reaches them; any selector other than 1 to 4 lands in one of those two.
     */
    public ActionThunk(x2.v_2 coroutineScope, m2.a_2 function0, BrowserGateway browserGateway, String str, U.g0_2 mutableState, int i) {
        this.kind = i;
        this.subject = coroutineScope;
        this.option = function0;
        this.gateway = browserGateway;
        this.peer = str;
        this.scope = mutableState;
    }

    @Override
    public final Object invoke() {
        // Each case reads fields in the order of the constructor that set its selector. For
        // example, case 3 passes subject, option, gateway, scope, peer, just as the catalog-entry
        // constructor stored the coroutine scope, the entry, the function and then the two states.
        switch (this.kind) {
            case 0:
                return BrowserUiKt$JobDetail$4$7.a((x2.v_2) this.subject, (m2.a_2) this.option, (BrowserGateway) this.gateway, (String) this.peer, this.scope);
            case 1:
                return ComposableSingletons$ManageUiKt$4$3.e((x2.v_2) this.subject, this.scope, (U.g0_2) this.option, (U.g0_2) this.gateway, (U.g0_2) this.peer);
            case 2:
                Object obj = this.subject;
                return EditorUiKt$StepDialog$2$7.a((ActionSpec) obj, (Step) this.option, (String) this.peer, this.scope, (U.g0_2) this.gateway);
            case 3:
                return ServerUiKt$WatchDialog$3.b((x2.v_2) this.subject, (CatalogEntry) this.option, (m2.c_2) this.gateway, this.scope, (U.g0_2) this.peer);
            case 4:
                return BrowserUiKt.l((C2.c_2) this.subject, this.scope, (BrowserGateway) this.gateway, (String) this.peer, (U.g0_2) this.option);
            default:
                Object obj2 = this.subject;
                return BrowserUiKt.h((x2.v_2) obj2, (m2.a_2) this.option, (BrowserGateway) this.gateway, (String) this.peer, this.scope);
        }
    }
}
