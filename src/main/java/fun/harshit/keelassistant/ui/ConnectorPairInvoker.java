/*
 * Relays a two-argument call to one of two connector panel functions, passing the stored Connector
 * and index ahead of the received composer and integer. Kind 0 picks the Instagram panel, and
 * every other kind picks the web panel.
 */
package fun.harshit.keelassistant.ui;

import fun.harshit.keelassistant.data.Connector;

public final class ConnectorPairInvoker implements m2.e_2 {
    public final int kind;
    public final Connector connector;
    public final int index;

    public ConnectorPairInvoker(Connector connector, int index, int kind) {
        this.kind = kind;
        this.connector = connector;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = this.kind;
        U.n_2 composer = (U.n_2) composerArg;
        // Both casts run before the switch, so a wrong or null argument fails whatever the kind.
        int marker = ((Integer) changedArg).intValue();
        switch (changed) {
            case 0:
                return ConnectorsScreenKt.instagramPanelRelay(this.connector, this.index, composer, marker);
            default:
                return ConnectorsScreenKt.webPanelRelay(this.connector, this.index, composer, marker);
        }
    }
}
