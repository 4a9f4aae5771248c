/*
 * Supplies a value with no input by calling one of eleven static methods, chosen by the kind fixed
 * at construction. The object keeps no other state, so each invoke repeats the same target call.
 */
package fun.harshit.keelassistant.flow.sync;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.JsonElementSerializer;

public final class SyncDefaultsSupplier implements Function0 {

    public SyncDefaultsSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The kind is read on every call, but it is final, so one instance always reaches the same
        // case.
        switch (kind) {
            case 0: return FlowIngest.saveIdentity();
            case 1: return SyncEngine.hasToken();
            case 2: return SyncEngine.resolveNoop();
            case 3: return SyncEngine.defaultSources();
            case 4: return SyncEngine.openPrefs();
            case 5: return SyncEngine.pendingCount();
            case 6: return JsonElementSerializer.b();
            case 7: return JsonElementSerializer.c();
            case 8: return JsonElementSerializer.d();
            case 9: return JsonElementSerializer.e();
            // Every kind outside 0 to 9 lands here and calls f(), including negative values such
            // as -1 and larger ones such as 42.
            default: return JsonElementSerializer.f();
        }
    }

    public final int kind;
}
