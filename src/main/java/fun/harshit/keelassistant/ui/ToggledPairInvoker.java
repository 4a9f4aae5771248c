/*
 * Relays a two-argument call to ConnectorsScreenKt.whatsAppQrRelay, placing the stored enabled
 * flag and index ahead of the received composer and integer. With no kind field, it has a single
 * target.
 */
package fun.harshit.keelassistant.ui;

public final class ToggledPairInvoker implements m2.e_2 {
    public final boolean enabled;
    public final int index;

    public ToggledPairInvoker(int index, boolean enabled) {
        this.enabled = enabled;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        U.n_2 composer = (U.n_2) composerArg;
        int changed = ((Integer) changedArg).intValue();
        return ConnectorsScreenKt.whatsAppQrRelay(this.enabled, this.index, composer, changed);
    }
}
