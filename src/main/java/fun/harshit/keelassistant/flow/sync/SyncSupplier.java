/*
 * Calls one of five static methods, chosen by the int arg, and passes it the single object kind
 * cast to the type that case needs.
 */
package fun.harshit.keelassistant.flow.sync;

import android.app.Application;

import fun.harshit.keelassistant.flow.engine.RunRecord;
import fun.harshit.keelassistant.flow.engine.TriggerEvent;

import kotlin.jvm.functions.Function0;

public final class SyncSupplier implements Function0 {

    public SyncSupplier(int arg, Object kind) {
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Here arg, not kind, is the selector, and kind carries the payload object.
        switch (arg) {
            case 0: return FlowIngest.emitRunRecorded((RunRecord) kind);
            case 1: return FlowIngest.emitFlowDeleted((String) kind);
            case 2: return FlowIngest.emitServerEvent((TriggerEvent) kind);
            case 3: return FlowIngest.readDeviceId((Application) kind);
            // Every arg other than 0 to 3 treats kind as a Function0, and any other type throws
            // ClassCastException.
            default: return SyncEngine.isNonBlank((Function0) kind);
        }
    }

    public final int arg;
    public final Object kind;
}
