/*
 * Adapts one-argument callbacks from several screens into one class. Two captured objects, obj and
 * state, plus the argument of invoke() feed one of seven handlers picked by kind. Each branch
 * unboxes or casts the argument and casts both captured objects to its handler's types, so the
 * values given to the constructor must match the kind.
 */
package fun.harshit.keelassistant.ui;

import L0.A_2;

import android.content.Context;

import fun.harshit.keelassistant.data.Connector;
import fun.harshit.keelassistant.data.Health;
import fun.harshit.keelassistant.data.PauseScope;
import fun.harshit.keelassistant.data.Svc;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.runtime.Need;

import java.util.List;

public final class ScreenCallbackFunction implements m2.Function1 {
    public final int kind;
    public final Object obj;
    public final Object state;

    /**
     * The kind sits between the two captured values in the parameter list, unlike the field order.
     */
    public ScreenCallbackFunction(Object first, int kind, Object second) {
        this.kind = kind;
        this.obj = first;
        this.state = second;
    }

    @Override // m2.Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            // Kinds 0 and 1 both unbox a Boolean and pass it along with a captured Function2 and
            // the item it concerns, a Flow or a PauseScope.
            case 0:
                boolean enabled = ((Boolean) arg).booleanValue();
                return FlowsScreenKt$FlowRow$4.onToggleFlow((m2.Function2) this.obj, (Flow) this.state, enabled);
            case 1:
                boolean paused = ((Boolean) arg).booleanValue();
                return PauseAllCardKt$PauseAllView$1.onScopeChanged((m2.Function2) this.obj, (PauseScope) this.state, paused);
            case 2:
                B.LazyListScope lazyListScope = (B.LazyListScope) arg;
                return RunsScreenKt$RunsScreen$2$1.populateRunItems((List) this.obj, (U.g0_2) this.state, lazyListScope);
            case 3:
                String str = (String) arg;
                return ServerScreenKt$ServiceGrid$1.runServiceAction((m2.Function2) this.obj, (Svc) this.state, str);
            case 4:
                // Kind 4 unboxes an Integer tab index and passes it after both captured state
                // holders.
                int index = ((Integer) arg).intValue();
                return AssistantHomeKt.onTabSelected((U.d0_2) this.obj, (U.g0_2) this.state, index);
            case 5:
                Need need = (Need) arg;
                return FlowsScreenKt.requestPermission((c.g_2) this.obj, (Context) this.state, need);
            // Kind 6 and any unmatched kind use obj as the Connector and state as the Health, with
            // the argument cast to A_2.
            default:
                return HomeScreenKt.announceConnectorStatus((Connector) this.obj, (Health) this.state, (A_2) arg);
        }
    }
}
