/*
 * Holds a deferred action with no input that either starts a WhatsApp reconnect or restores a
 * trashed flow, chosen by kind. The five-argument constructor stores a C2.c_2 target with a
 * caller-supplied kind that selects case 0 or 1. The four-argument one fixes kind 2 and stores a
 * FlowDb.Trashed target and a U.d0_2 source. invoke casts target and source back to the types its
 * branch needs.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.flow.data.FlowDb;

public final class DeferredAction implements m2.a_2 {
    public final int kind;
    public final Object target;
    /**
     * The kind-2 constructor stores a U.d0_2 here, which the language allows only because it is
     * assignable to U.g0_2. invoke casts it back for that branch.
     */
    public final U.g0_2 source;
    public final f2_2 filter;
    public final m2.a_2 supplier;

    public DeferredAction(C2.c_2 target, U.g0_2 source, f2_2 filter, m2.a_2 supplier, int kind) {
        this.kind = kind;
        this.target = target;
        this.source = source;
        this.filter = filter;
        this.supplier = supplier;
    }

    public DeferredAction(FlowDb.Trashed target, f2_2 filter, m2.a_2 supplier, U.d0_2 source) {
        this.kind = 2;
        this.target = target;
        this.filter = filter;
        this.supplier = supplier;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConnectorsScreenKt.startWhatsAppReconnect((C2.c_2) this.target, this.source, this.filter, this.supplier);
            case 1:
                return ConnectorsScreenKt.startWhatsAppReconnectButton((C2.c_2) this.target, this.source, this.filter, this.supplier);
            default:
                return FlowsScreenKt$TrashScreen$2$1$1$1$1$1.restoreTrashed((FlowDb.Trashed) this.target, this.filter, this.supplier, (U.d0_2) this.source);
        }
    }
}
