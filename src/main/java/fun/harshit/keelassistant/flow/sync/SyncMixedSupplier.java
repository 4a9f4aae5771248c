/*
 * Calls one of three static methods, chosen by kind, and passes it the two objects captured at
 * construction. Each case casts arg and extra to its own types, so their runtime types must match
 * the chosen kind.
 */
package fun.harshit.keelassistant.flow.sync;

import U.g0_2;

import android.content.Context;

import fun.harshit.keelassistant.flow.engine.Flow;

import kotlin.jvm.functions.Function0;

public final class SyncMixedSupplier implements Function0 {

    public SyncMixedSupplier(Object arg, int kind, Object extra) {
        this.kind = kind;
        this.arg = arg;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Here extra goes first as the state holder and arg second as the Context, the reverse
            // of the constructor's order.
            case 0: return SyncSettingsKt$SyncSettingsSection$2.resendAllClicked((g0_2) extra, (Context) arg);
            case 1: return FlowIngest.variable((String) arg, (String) extra);
            // Any kind besides 0 and 1 casts both objects to Flow, and a mismatch throws
            // ClassCastException.
            default: return FlowIngest.flowSaved((Flow) arg, (Flow) extra);
        }
    }

    public final int kind;
    public final Object arg;
    public final Object extra;
}
