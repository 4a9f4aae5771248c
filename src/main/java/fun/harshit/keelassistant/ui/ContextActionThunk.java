/*
 * Captures a Context and, when invoked, passes it to AppsScreenKt$AppDetail$1.openKeelStore for
 * index 0 or to FlowsScreenKt.openAppInfo for any other index, and returns whatever that call
 * returns.
 */
package fun.harshit.keelassistant.ui;

import android.content.Context;

public final class ContextActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final Context context;

    public ContextActionThunk(Context context, int initialIndex) {
        this.caseIndex = initialIndex;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return AppsScreenKt$AppDetail$1.openKeelStore(this.context);
            default:
                return FlowsScreenKt.openAppInfo(this.context);
        }
    }
}
