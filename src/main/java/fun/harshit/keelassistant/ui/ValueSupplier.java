/*
 * Produces a value on demand from one stored object. Kind 0 casts it to String for
 * createFocusState, and any other kind casts it to c.g_2 for exportBackup. The cast happens only
 * when invoke runs.
 */
package fun.harshit.keelassistant.ui;

public final class ValueSupplier implements m2.a_2 {
    public final int kind;
    public final Object value;

    public ValueSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ConnectorsScreenKt.createFocusState((String) this.value);
            default:
                return FlowsScreenKt.exportBackup((c.g_2) this.value);
        }
    }
}
