/*
 * Applies the stored boolean: kind 0 passes it with the receiver to L0.y_2.h and returns Z1.G_2.a,
 * and any other kind returns the Policy from TodayScreenKt.withAutopilotOn for the given Policy.
 */
package app.ui;

import fun.harshit.keelassistant.today.Policy;
import fun.harshit.keelassistant.today.TodayScreenKt;

public final class TodayActionHandler implements m2.c_2 {
    public final boolean flag;
    public final int kind;

    public TodayActionHandler(int i, boolean z) {
        this.kind = i;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                L0.A_2 receiver = (L0.A_2) obj;
                L0.y_2.h(flag, receiver);
                return Z1.G_2.a;
                
            default:
                Policy p = (Policy) obj;
                Policy policy = TodayScreenKt.withAutopilotOn(flag, p);
                return policy;
        }
    }
}
