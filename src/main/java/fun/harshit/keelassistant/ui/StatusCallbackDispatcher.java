/*
 * Captures one untyped target and a case index. When invoked with a key and a value, it casts the
 * pair to the types the chosen case needs and passes them with the target. The target is also cast
 * per case: to U.g0_2 for the progress and pause-scope cases, and to ChangeController otherwise.
 */
package fun.harshit.keelassistant.ui;

import fun.harshit.keelassistant.data.PauseScope;
import fun.harshit.keelassistant.data.Svc;
import fun.harshit.keelassistant.data.TestJob;

public final class StatusCallbackDispatcher implements m2.e_2 {
    public final int caseIndex;
    public final Object first;

    public StatusCallbackDispatcher(int initialIndex, Object target) {
        this.caseIndex = initialIndex;
        this.first = target;
    }

    @Override
    public final Object invoke(Object key, Object value) {
        // Each cast sits inside its own case, so a null Integer or Boolean value throws on
        // unboxing only when case 0 or case 1 runs.
        switch (this.caseIndex) {
            case 0:
                TestJob.Status status = (TestJob.Status) key;
                int progress = (Integer) value;
                return RoutinesScreenKt$TestPanel$1$1$1$1.updateProgress((U.g0_2) this.first, status, progress);
            case 1:
                PauseScope scope = (PauseScope) key;
                boolean enabled = (Boolean) value;
                return PauseAllCardKt.toggleScope((U.g0_2) this.first, scope, enabled);
            default:
                Svc svc = (Svc) key;
                String action = (String) value;
                return ServerScreenKt.requestServiceAction((ChangeController) this.first, svc, action);
        }
    }
}
