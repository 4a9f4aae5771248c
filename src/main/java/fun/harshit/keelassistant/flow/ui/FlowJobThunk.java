/*
 * Captures four values and a selector, then on invoke casts them and calls one of nine static
 * targets. The three constructors differ only in which fields their middle arguments fill, and all
 * take the selector from the caller. The caller must therefore pair each selector with a
 * constructor whose layout matches that branch's casts. scope is already typed and goes through
 * uncast.
 */
package fun.harshit.keelassistant.flow.ui;

import android.content.Context;

import fun.harshit.keelassistant.flow.engine.FieldSpec;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.Step;

import java.util.List;

public final class FlowJobThunk implements m2.a_2 {
    public final int kind;

    public final Object subject;

    public final Object peer;

    public final U.g0_2 scope;

    public final Object option;

    /**
     * Stores in the order subject, peer, scope, option; cases 4 and 6 read in this order and need
     * peer castable to m2.c_2 and m2.a_2 respectively.
     */
    public FlowJobThunk(Flow flow, Z1.f_2 lambdaBase, U.g0_2 mutableState, U.g0_2 mutableState2, int i) {
        this.kind = i;
        this.subject = flow;
        this.peer = lambdaBase;
        this.scope = mutableState;
        this.option = mutableState2;
    }

    /**
     * Stores in the order subject, scope, option, peer, which is how cases 0, 1, 2, 5 and the
     * default pass them.
     */
    public FlowJobThunk(Object obj, U.g0_2 mutableState, U.g0_2 mutableState2, U.g0_2 mutableState3, int i) {
        this.kind = i;
        this.subject = obj;
        this.scope = mutableState;
        this.option = mutableState2;
        this.peer = mutableState3;
    }

    /**
     * Stores in the order subject, option, peer, scope, matching cases 3 and 7.
     */
    public FlowJobThunk(Object obj, Object obj2, Object obj3, U.g0_2 mutableState, int i) {
        this.kind = i;
        this.subject = obj;
        this.option = obj2;
        this.peer = obj3;
        this.scope = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BrowserUiKt$JobDetail$4$7.b((Context) this.subject, this.scope, (U.g0_2) this.option, (U.g0_2) this.peer);
            case 1:
                return ComposableSingletons$ManageUiKt$2$2.a((x2.v_2) this.subject, this.scope, (U.g0_2) this.option, (U.d0_2) this.peer);
            case 2:
                return ComposableSingletons$ManageUiKt$4$3.f((x2.v_2) this.subject, this.scope, (U.g0_2) this.option, (U.g0_2) this.peer);
            case 3:
                return EditorUiKt$StepDialog$2$2$1.a((Step) this.subject, (FieldSpec) this.option, (String) this.peer, this.scope);
            case 4:
                Object obj = this.subject;
                return EditorUiKt.Q((Flow) obj, (m2.c_2) this.peer, this.scope, (U.g0_2) this.option);
            case 5:
                return EditorUiKt.g((List) this.subject, this.scope, (U.g0_2) this.option, (U.g0_2) this.peer);
            case 6:
                Object obj2 = this.subject;
                return EditorUiKt.W((Flow) obj2, (m2.a_2) this.peer, this.scope, (U.g0_2) this.option);
            case 7:
                Object obj3 = this.subject;
                return EditorUiKt.g0((Flow) obj3, (m2.a_2) this.option, (m2.a_2) this.peer, this.scope);
            // Also reached by any selector above 7 or below 0.
            default:
                return ServerUiKt.g((C2.c_2) this.subject, this.scope, (U.g0_2) this.option, (U.g0_2) this.peer);
        }
    }
}
