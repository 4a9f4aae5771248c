/*
 * Combines three captured values with the argument to invoke and forwards them to one of four
 * static targets, casting each according to the selector.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.SafetyConfig;
import fun.harshit.keelassistant.flow.engine.TriggerSpec;

import java.util.Map;

public final class TriggerMapCallback implements m2.c_2 {
    public final int kind;

    public final Object subject;

    public final Object peer;

    public final Object scope;

    public TriggerMapCallback(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.subject = obj;
        this.peer = obj2;
        this.scope = obj3;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selectors 0 to 2 all need subject as SafetyConfig, peer as U.g0_2, scope as U.d0_2 and a
        // String argument, differing only in target method. Any other selector reads subject as
        // TriggerSpec, peer as String, scope as m2.c_2 and the argument as a Map.
        switch (this.kind) {
            case 0:
                SafetyConfig safetyConfig = (SafetyConfig) this.subject;
                return ComposableSingletons$ManageUiKt$3$3.f(safetyConfig, (U.g0_2) this.peer, (U.d0_2) this.scope, (String) obj);
            case 1:
                SafetyConfig safetyConfig2 = (SafetyConfig) this.subject;
                return ComposableSingletons$ManageUiKt$3$3.d(safetyConfig2, (U.g0_2) this.peer, (U.d0_2) this.scope, (String) obj);
            case 2:
                SafetyConfig safetyConfig3 = (SafetyConfig) this.subject;
                return ComposableSingletons$ManageUiKt$3$3.b(safetyConfig3, (U.g0_2) this.peer, (U.d0_2) this.scope, (String) obj);
            default:
                TriggerSpec triggerSpec = (TriggerSpec) this.subject;
                String str = (String) this.peer;
                return EditorUiKt.i(triggerSpec, str, (m2.c_2) this.scope, (Map) obj);
        }
    }
}
