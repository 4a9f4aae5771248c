/*
 * Defers one of thirteen static calls until invoke runs. The constructor stores three untyped
 * values and a selector in final fields. invoke switches on the selector, casts the three values
 * to the parameter types that branch needs and returns whatever the target returns. Nothing is
 * checked at construction, so a value of the wrong type shows up only as a ClassCastException once
 * invoke is reached.
 */
package fun.harshit.keelassistant.flow.ui;

import android.content.Context;

import fun.harshit.keelassistant.flow.engine.ActionSpec;
import fun.harshit.keelassistant.flow.engine.CatalogEntry;
import fun.harshit.keelassistant.flow.engine.Condition;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.FlowProvider;
import fun.harshit.keelassistant.flow.engine.Op;
import fun.harshit.keelassistant.flow.engine.ProviderDescription;
import fun.harshit.keelassistant.flow.engine.Schedule;
import fun.harshit.keelassistant.flow.engine.TriggerSpec;

import java.util.List;

public final class ActionSupplier implements m2.a_2 {
    /**
     * Picks the branch in invoke: 0 to 11 each have their own target, and every other value,
     * negative ones included, falls to the default.
     */
    public final int kind;

    public final Object subject;

    public final Object peer;

    public final Object scope;

    /**
     * The selector comes last, and the three objects land in subject, peer and scope in argument
     * order, whatever their types.
     */
    public ActionSupplier(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.subject = obj;
        this.peer = obj2;
        this.scope = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ManageUiKt$2$1$1$1.a((PermRow) this.subject, (c.g_2) this.peer, (Context) this.scope);
            case 1:
                return ComposableSingletons$ManageUiKt$4.g((C2.c_2) this.subject, (U.g0_2) this.peer, (U.g0_2) this.scope);
            case 2:
                return ComposableSingletons$ManageUiKt$4$3.d((x2.v_2) this.subject, (U.g0_2) this.peer, (U.g0_2) this.scope);
            case 3:
                Object obj = this.subject;
                return EditorUiKt$CondEditor$3.a((m2.c_2) obj, (Condition.Cmp) this.peer, (Op) this.scope);
            case 4:
                return EditorUiKt$StepKindPicker$1.c((m2.c_2) this.subject, (ProviderDescription) this.peer, (ActionSpec) this.scope);
            case 5:
                return EditorUiKt$TriggerPicker$1.b((FlowProvider) this.subject, (TriggerSpec) this.peer, (U.g0_2) this.scope);
            case 6:
                return ManageUiKt$ImportExportScreen$1$2.b((m2.c_2) this.subject, (U.g0_2) this.peer, (U.g0_2) this.scope);
            case 7:
                CatalogEntry catalogEntry = (CatalogEntry) this.subject;
                return ServerUiKt$WatchDialog$3.e(catalogEntry, (String) this.peer, (m2.c_2) this.scope);
            case 8:
                // Unlike the other branches, this one passes peer and scope first and subject,
                // cast to String, last.
                return ServerUiKt$WatchDialog$3$5.a((U.g0_2) this.peer, (U.g0_2) this.scope, (String) this.subject);
            case 9:
                return EditorUiKt.s((String) this.subject, (m2.c_2) this.peer, (Schedule) this.scope);
            case 10:
                return EditorUiKt.H((List) this.subject, (m2.c_2) this.peer, (U.g0_2) this.scope);
            case 11:
                return EditorUiKt.o((x2.v_2) this.subject, (Flow) this.peer, (U.g0_2) this.scope);
            // Reached for 12 and for any selector outside 0 to 11, which then must hold a Flow and
            // two values castable to the types shown.
            default:
                return EditorUiKt.u0((Flow) this.subject, (m2.a_2) this.peer, (U.g0_2) this.scope);
        }
    }
}
