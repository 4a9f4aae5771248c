/*
 * Relays a two-argument call to a server screen sheet, passing the stored supplier and index ahead
 * of the received composer and integer. Kind 0 selects showAuditSheet, and any other kind selects
 * showTokenSetup.
 */
package fun.harshit.keelassistant.ui;

public final class IndexedPairInvoker implements m2.e_2 {
    public final int kind;
    public final int index;
    public final m2.a_2 supplier;

    public IndexedPairInvoker(m2.a_2 supplier, int index, int kind) {
        this.kind = kind;
        this.supplier = supplier;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // The local named changed holds the kind, not the received integer; marker carries that
        // integer.
        int changed = this.kind;
        U.n_2 composer = (U.n_2) composerArg;
        int marker = ((Integer) changedArg).intValue();
        switch (changed) {
            case 0:
                return ServerScreenKt.showAuditSheet(this.supplier, this.index, composer, marker);
            default:
                return ServerScreenKt.showTokenSetup(this.supplier, this.index, composer, marker);
        }
    }
}
